package microscope.superman.com.microscopecamera;

import microscope.superman.com.microscopecamera.bean.ConfigBean;

/**
 * App-wide names and the app_config row that the start loaded. config is never null; its
 * getData().getData() is null until the start has loaded the row.
 */
public class Constant {
    public static final String APP_NAME = "MicroscopeCamera";
    /**
     * Both the app_config.config_type filter and the new user's channel_from.
     */
    public static final String CONFIG_NAME = "microscope_camera";

    public static Config config = new Config();

    public static class Config {
        private final Data data = new Data();

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private ConfigBean data;

        public ConfigBean getData() {
            return data;
        }

        public void setData(ConfigBean data) {
            this.data = data;
        }
    }
}
