/*
 * Holds app configuration: about text, config type, version number and its notes, force-update and
 * audit flags, and download, buy and WeChat values. It has getters and setters only. Strings stay
 * null and ints stay 0 until they are set.
 */
package microscope.superman.com.microscopecamera.bean;

public class ConfigBean {
    private String about_content;
    private String config_type;


    private int version;
    /**
     * Stored as a plain int, and this class gives no meaning to its values.
     */
    private int auditMode;
    private String downUrl;

    private String we_chat;
    /**
     * An int flag like auditMode. This class does not interpret it.
     */
    private int is_force_update;
    private String version_content;
    private String buy_url;

    public String getWe_chat() {
        return we_chat;
    }

    public void setWe_chat(String we_chat) {
        this.we_chat = we_chat;
    }

    public String getBuy_url() {
        return buy_url;
    }

    public void setBuy_url(String buy_url) {
        this.buy_url = buy_url;
    }

    public int getIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(int is_force_update) {
        this.is_force_update = is_force_update;
    }

    public String getVersion_content() {
        return version_content;
    }

    public void setVersion_content(String version_content) {
        this.version_content = version_content;
    }



    public String getAbout_content() {
        return about_content;
    }

    public void setAbout_content(String about_content) {
        this.about_content = about_content;
    }

    public String getConfig_type() {
        return config_type;
    }

    public void setConfig_type(String config_type) {
        this.config_type = config_type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
