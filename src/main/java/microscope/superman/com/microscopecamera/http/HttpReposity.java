/*
 * Turns each table-service action into a form POST whose field s names the action and whose other
 * fields are given as key-value pairs, and fetches WeChat user info with a GET. Both post and
 * weixinInfo go through run, which defers the blocking OkHttp call until subscription. call
 * performs the shared request and status check. The public table methods differ only in the action
 * name and the fields they send. getTime is the only one that parses its reply here.
 */
package microscope.superman.com.microscopecamera.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import microscope.superman.com.microscopecamera.CustomAppcation;
import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.bean.ServiceTimeBean;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the table service (POST &lt;table_service_host&gt;api/, field s names the call) and of
 * WeChat sns/userinfo. Every call runs on the io scheduler and delivers on the main thread; table
 * calls emit the raw JSON reply. A non-2xx status, a network failure or a WeChat errcode goes to
 * onError.
 */
public class HttpReposity {
    /**
     * One shared client serves every call so connections are pooled; connect waits up to 15 s and
     * each read up to 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public Observable<String> getConfig(String appKey, String model, String logic, String where) {
        return post("App.Table.FreeFindOne", "app_key", appKey, "model_name", model, "logic", logic, "where", where);
    }

    public Observable<String> getUserInfo(String appKey, String model, String logic, String where) {
        // This sends the same FreeFindOne request as getConfig; only the method name differs.
        return getConfig(appKey, model, logic, where);
    }

    public Observable<String> addDataItemCheck(String appKey, String model, String checkField, String data) {
        return post("App.Table.CheckCreate", "app_key", appKey, "model_name", model, "check_field", checkField, "data", data);
    }

    /** desc "1" orders by id descending, anything else ascending. */
    public Observable<String> getData(String appKey, String model, String logic, String page, String perpage,
                                      String desc, String where) {
        // The order field is a JSON array text: desc "1" yields ["id DESC"], and any other value,
        // null included, yields ["id ASC"].
        return post("App.Table.FreeQuery", "app_key", appKey, "model_name", model, "logic", logic, "where", where,
                "page", page, "perpage", perpage, "order", "1".equals(desc) ? "[\"id DESC\"]" : "[\"id ASC\"]");
    }

    public Observable<String> freeUpdate(String appKey, String model, String logic, String data, String where) {
        return post("App.Table.FreeUpdate", "app_key", appKey, "model_name", model, "logic", logic, "where", where, "data", data);
    }

    /** Adds value to field of every match; when nothing matches and data is not empty, creates data. */
    public Observable<String> changeNumber(String appKey, String model, String logic, String field, String value,
                                           String where, String data) {
        return post("App.Table.ChangeNumber", "app_key", appKey, "model_name", model, "logic", logic, "where", where,
                "change_field", field, "change_value", value, "data", data);
    }

    public Observable<String> addDataItem(String appKey, String model, String data) {
        return post("App.Table.Create", "app_key", appKey, "model_name", model, "data", data);
    }

    public Observable<TimeResult> getTime() {
        // No fields are passed, so the form holds only s; a reply that is not valid JSON fails
        // inside map and reaches onError.
        return post("App.Hello.Time").map(s -> JSON.parseObject(s, TimeResult.class));
    }

    public Observable<WeixinInfo> weixinInfo(String accessToken, String openId, String lang) {
        return run(() -> {
            // resolve treats sns/userinfo as relative, so the host resource needs a trailing slash
            // or its last path segment is replaced; a malformed host makes HttpUrl.get throw,
            // which reaches onError.
            HttpUrl url = HttpUrl.get(host(R.string.wechat_api_host)).resolve("sns/userinfo").newBuilder()
                    .addQueryParameter("access_token", accessToken).addQueryParameter("openid", openId)
                    .addQueryParameter("lang", lang).build();
            JSONObject reply = JSON.parseObject(call(new Request.Builder().url(url).get().build()));
            // getIntValue gives 0 when errcode is absent, so a normal reply without the field
            // passes; a nonzero code becomes an IOException and so onError.
            if (reply.getIntValue("errcode") != 0) throw new IOException("userinfo: " + reply.getString("errmsg"));
            return reply.toJavaObject(WeixinInfo.class);
        });
    }

    private Observable<String> post(String s, String... keyValues) {
        return run(() -> {
            FormBody.Builder form = new FormBody.Builder().add("s", s);
            // Pairs are read two at a time, so an odd trailing key with no value is dropped; null
            // values are sent as empty strings because FormBody does not accept null.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                form.add(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
            // The endpoint is the host resource with api/ appended as plain text, so the host must
            // end with a slash.
            String url = host(R.string.table_service_host) + "api/";
            return call(new Request.Builder().url(url).post(form.build()).build());
        });
    }

    private static <T> Observable<T> run(Callable<T> callable) {
        // fromCallable does nothing until subscription, and each new subscription repeats the
        // request; an exception thrown in the callable arrives at onError.
        return Observable.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String host(int resId) {
        return CustomAppcation.context.getString(resId);
    }

    private static String call(Request request) throws IOException {
        // try-with-resources closes the response on every path, including the thrown status error,
        // which releases the connection.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            // A missing body yields an empty string; string() reads the whole body into memory
            // before the close.
            return response.body() == null ? "" : response.body().string();
        }
    }

    /** App.Hello.Time reply; data carries formatTime and unixTime (seconds). */
    public static class TimeResult {
        private int ret;
        /**
         * fastjson fills this through the setter from the reply's data object.
         */
        private ServiceTimeBean data;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public ServiceTimeBean getData() {
            return data;
        }

        public void setData(ServiceTimeBean data) {
            this.data = data;
        }
    }

    /** WeChat sns/userinfo reply (only the fields the app reads). */
    public static class WeixinInfo {
        /**
         * Fastjson maps just openid and nickname; other userinfo fields in the reply are ignored.
         */
        private String openid;
        private String nickname;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
