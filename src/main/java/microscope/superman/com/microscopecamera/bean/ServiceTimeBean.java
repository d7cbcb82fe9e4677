/*
 * Holds a server time as formatted text, as a long, and as an expiry string. It has getters and
 * setters only. Java does not care that expTime is declared after its accessors.
 */
package microscope.superman.com.microscopecamera.bean;

public class ServiceTimeBean {
    String formatTime;
    long unixTime;

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public long getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }

    public String getExpTime() {
        return expTime;
    }

    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }

    String expTime;
}
