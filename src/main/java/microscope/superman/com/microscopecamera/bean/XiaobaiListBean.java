/*
 * Holds a list reply parsed from JSON: the outer ret, plus an inner Data carrying err_code and the
 * typed row list. The reply's err_msg, total and msg have no fields here, so they are dropped.
 */
package microscope.superman.com.microscopecamera.bean;

import java.util.List;

/**
 * Table-service list reply {ret, data:{err_code, err_msg, list, total}, msg}; T is the row type.
 */
public class XiaobaiListBean<T> {
    private int ret;
    private Data<T> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Data<T> getData() {
        return data;
    }

    public void setData(Data<T> data) {
        this.data = data;
    }

    public static class Data<T> {
        private int err_code;
        /**
         * This is null when the reply has no list, and getList passes the null on.
         */
        private List<T> list;

        public int getErr_code() {
            return err_code;
        }

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }
}
