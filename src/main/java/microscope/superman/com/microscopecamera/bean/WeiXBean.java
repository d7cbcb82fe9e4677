/*
 * Pairs a WeChat display name with a WeChat id. It has only the two-argument constructor, so both
 * values must be supplied when it is built.
 */
package microscope.superman.com.microscopecamera.bean;

public class WeiXBean {
    String weixin_name;
    String weixin_id;

    public WeiXBean (String weixin_name,String weixin_id){
            this.weixin_name=weixin_name;
            this.weixin_id=weixin_id;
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
}
