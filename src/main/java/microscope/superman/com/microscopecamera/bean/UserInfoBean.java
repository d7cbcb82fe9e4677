/*
 * Holds the user profile: device id, invite code, channel, WeChat name and id, invite_used count,
 * add time and coin balance. String fields start as "" rather than null, so callers such as
 * ApplyCashBean copy "" when nothing has been set.
 */
package microscope.superman.com.microscopecamera.bean;

import microscope.superman.com.microscopecamera.Constant;

public class UserInfoBean {
    private String device_id="";
    private String invited_code="";
    private String channel_from="";
    private String weixin_name="";
    private String weixin_id="";
    private int invite_used=0;
    private String add_time="";

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getInvite_used() {
        return invite_used;
    }

    public void setInvite_used(int invite_used) {
        this.invite_used = invite_used;
    }

    public String getWeixin_name() {
        return weixin_name;
    }

    public void setWeixin_name(String weixin_name) {
        this.weixin_name = weixin_name;
    }

    public String getWeixin_id() {
        return weixin_id;
    }

    public void setWeixin_id(String weixin_id) {
        this.weixin_id = weixin_id;
    }


    /**
     * Starts at 0 with the no-argument constructor and at 2000 with the two-argument one.
     */
    private int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getChannel_from() {
        return channel_from;
    }

    public void setChannel_from(String channel_from) {
        this.channel_from = channel_from;
    }

    public String getInvited_code() {
        return invited_code;
    }

    public void setInvited_code(String invited_code) {
        this.invited_code = invited_code;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public UserInfoBean(){

    }
    /**
     * channel_from always comes from Constant.CONFIG_NAME here. The WeChat fields and add_time
     * stay "", and invite_used stays 0.
     */
    public UserInfoBean(String device_id,String invited_code){
        this.device_id=device_id;
        this.invited_code=invited_code;
        this.channel_from= Constant.CONFIG_NAME;
        this.coin=2000;
    }
}
