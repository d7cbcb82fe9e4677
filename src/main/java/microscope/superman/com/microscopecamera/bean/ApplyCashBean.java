/*
 * Holds one cash-out request. The three-argument constructor fills in the app name, the current
 * user's device and WeChat details from UserInfoManger, today's date and a starting state. The
 * no-argument constructor leaves every field at its Java default, and the getters and setters read
 * and write the fields as they are.
 */
package microscope.superman.com.microscopecamera.bean;

import microscope.superman.com.microscopecamera.Constant;
import microscope.superman.com.microscopecamera.UserInfoManger;
import microscope.superman.com.microscopecamera.config.Util;

public class ApplyCashBean {
    String App_Name;
    String device_id;
    String wechat_id;
    String weixin_name;
    String cash;
    String alipay_account;
    String alipay_name;
    int apply_type;
    String state;
    String apply_time;
    /**
     * Needs UserInfoManger.getUserInfo() to return a user first, because three fields are copied
     * from it. apply_type starts at 0, and state starts as the fixed "under review" text stored as
     * 审核中.
     */
    public ApplyCashBean(String cash, String alipay_account, String alipay_name){
        App_Name= Constant.APP_NAME;
        device_id= UserInfoManger.getUserInfo().getDevice_id();
        wechat_id= UserInfoManger.getUserInfo().getWeixin_id();
        weixin_name= UserInfoManger.getUserInfo().getWeixin_name();
        this.cash=cash;
        this.alipay_account=alipay_account;
        this.alipay_name=alipay_name;
        this.apply_type=0;
        this.state="审核中";
        // The request date comes from Util.getToday() when the bean is built, not when it is sent.
        this.apply_time= Util.getToday();

    }
    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public int getApply_type() {
        return apply_type;
    }

    public void setApply_type(int apply_type) {
        this.apply_type = apply_type;
    }



    /**
     * All fields stay null, apply_type stays 0, and no user info is read.
     */
    public ApplyCashBean() {
    }

    public String getApp_Name() {
        return App_Name;
    }

    public void setApp_Name(String app_Name) {
        App_Name = app_Name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getWechat_id() {
        return wechat_id;
    }

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
