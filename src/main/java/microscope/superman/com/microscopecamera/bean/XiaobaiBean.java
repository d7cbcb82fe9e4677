package microscope.superman.com.microscopecamera.bean;

/**
 * Table-service reply {ret, data:{err_code, err_msg, data}, msg}. The inner row is kept as its
 * JSON text in data.data.
 */
public class XiaobaiBean {
    private int ret;
    private Data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int err_code;
        private String data;

        public int getErr_code() {
            return err_code;
        }

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
