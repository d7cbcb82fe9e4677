// Stand-in for the cloud table service (not to be had here): an in-memory OkayAPI-style table server, the WeChat sns/userinfo call and the update download, on 127.0.0.1.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * POST /api/ (form field s = App.Table.FreeFindOne | CheckCreate | FreeQuery | FreeUpdate | ChangeNumber |
 * Create, or App.Hello.Time), GET /sns/userinfo, GET /files/&lt;name&gt;. Field names match without
 * regard to case; values compare numerically when both sides read as numbers, else as strings.
 */
public class TableServiceStandIn {
    public static final String[] TABLES = {"user_camera", "coin_task", "money_record", "app_config"};
    private static TableServiceStandIn running;

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> nextId = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    /** Starts the server on 127.0.0.1:port, or returns the one already running. */
    public static synchronized TableServiceStandIn start(int port) {
        if (running == null) {
            try {
                running = new TableServiceStandIn(port);
            } catch (IOException e) {
                throw new UncheckedIOException("table stand-in cannot listen on " + port, e);
            }
        }
        return running;
    }

    private TableServiceStandIn(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "table-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/api", ex -> reply(ex, 200, "application/json; charset=utf-8", api(params(ex)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/sns/userinfo", ex -> reply(ex, 200, "application/json; charset=utf-8", userInfo(params(ex)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/files/", ex -> {
            // The update download is 256 KiB of generated bytes rather than a real Android
            // package, so code that tries to install or parse it gets something a real update file
            // would not give.
            byte[] apk = new byte[256 * 1024];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + (i >> 10));
            reply(ex, 200, "application/vnd.android.package-archive", apk);
        });
        server.start();
    }

    public void stop() {
        synchronized (TableServiceStandIn.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) running = null;
        }
    }

    /** Empties every table and reloads app_config from stubs/app_config.json (working directory). */
    public synchronized void reset() {
        tables.clear();
        nextId.clear();
        for (String t : TABLES) tables.put(t, new ArrayList<>());
        File file = new File("stubs/app_config.json");
        try {
            Object parsed = JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
            for (Object row : parsed instanceof JSONArray ? (JSONArray) parsed : Collections.singletonList(parsed)) {
                insert("app_config", (JSONObject) row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + file.getAbsolutePath(), e);
        }
    }

    /** Copy of the rows of a table, for tests to inspect. */
    public synchronized List<JSONObject> rows(String table) {
        if (!tables.containsKey(table)) throw new IllegalArgumentException("unknown table " + table);
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject row : tables.get(table)) copy.add(new JSONObject(new LinkedHashMap<>(row)));
        return copy;
    }

    // ---- the API ----

    @SuppressWarnings("serial")
    private static class BadRequest extends Exception {
        BadRequest(String msg) { super(msg); }
    }

    private synchronized String api(Map<String, String> p) {
        try {
            String s = p.getOrDefault("s", "");
            if (s.equals("App.Hello.Time")) {
                long now = System.currentTimeMillis();
                return done(obj("formatTime", now(now), "unixTime", now / 1000));
            }
            if (!s.startsWith("App.Table.")) throw new BadRequest("unknown service " + s);
            List<JSONObject> table = tables.get(p.get("model_name"));
            if (table == null) throw new BadRequest("unknown table " + p.get("model_name"));
            String model = p.get("model_name");
            switch (s.substring("App.Table.".length())) {
                case "FreeFindOne": {
                    List<JSONObject> found = match(table, p);
                    if (found.isEmpty()) return err(3, "not found", "data", null);
                    return err(0, "", "data", found.get(0));
                }
                case "CheckCreate": {
                    JSONObject data = object(p.get("data"), true);
                    String field = p.getOrDefault("check_field", "");
                    Object value = get(data, field);
                    for (JSONObject row : table) {
                        Integer c = compare(get(row, field), value);
                        if (c != null && c == 0) return err(1, "already exists", "id", row.get("id"));
                    }
                    return err(0, "", "id", insert(model, data).get("id"));
                }
                case "FreeQuery": {
                    List<JSONObject> found = match(table, p);
                    JSONArray order = array(p.get("order"));
                    Comparator<JSONObject> cmp = (a, b) -> 0;
                    for (Object o : order) {
                        String[] parts = String.valueOf(o).trim().split("\\s+");
                        boolean desc = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
                        Comparator<JSONObject> one = (a, b) -> sortCompare(get(a, parts[0]), get(b, parts[0]));
                        cmp = cmp.thenComparing(desc ? one.reversed() : one);
                    }
                    found.sort(cmp);
                    int page = Math.max(1, integer(p.get("page"), 1)), perpage = Math.max(1, integer(p.get("perpage"), 20));
                    int from = Math.min(found.size(), (page - 1) * perpage), to = Math.min(found.size(), from + perpage);
                    return done(obj("err_code", 0, "err_msg", "", "list", new ArrayList<>(found.subList(from, to)),
                            "total", found.size(), "page", page, "perpage", perpage));
                }
                case "FreeUpdate": {
                    JSONObject data = object(p.get("data"), true);
                    List<JSONObject> found = match(table, p);
                    if (found.isEmpty()) return err(3, "not found", "data", null);
                    for (JSONObject row : found) {
                        for (Map.Entry<String, Object> e : data.entrySet()) {
                            if (!e.getKey().equalsIgnoreCase("id")) set(row, e.getKey(), e.getValue());
                        }
                    }
                    return err(0, "", "total", found.size());
                }
                case "ChangeNumber": {
                    String field = p.getOrDefault("change_field", "");
                    BigDecimal delta = number(p.get("change_value"));
                    if (field.isEmpty() || delta == null) throw new BadRequest("change_field / change_value missing or not a number");
                    JSONObject data = object(p.get("data"), false);
                    List<JSONObject> found = match(table, p);
                    if (found.isEmpty()) {
                        if (data == null || data.isEmpty()) return err(3, "not found", "data", null);
                        return err(0, "", "id", insert(model, data).get("id"));
                    }
                    for (JSONObject row : found) {
                        BigDecimal old = number(get(row, field));
                        set(row, field, plain(old == null ? delta : old.add(delta)));
                    }
                    return err(0, "", "total", found.size());
                }
                case "Create":
                    return err(0, "", "id", insert(model, object(p.get("data"), true)).get("id"));
                default:
                    throw new BadRequest("unknown service " + s);
            }
        } catch (BadRequest e) {
            return JSON.toJSONString(obj("ret", 400, "data", null, "msg", e.getMessage()), SerializerFeature.WriteMapNullValue);
        }
    }

    private static String done(JSONObject data) {
        return JSON.toJSONString(obj("ret", 200, "data", data, "msg", ""), SerializerFeature.WriteMapNullValue);
    }

    private static String err(int code, String msg, String key, Object value) {
        return done(obj("err_code", code, "err_msg", msg, key, value));
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** Inserts a row as Create does (tests set up data with it). */
    public synchronized JSONObject insert(String table, JSONObject data) {
        int id = nextId.merge(table, 1, Integer::sum);
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (!e.getKey().equalsIgnoreCase("id")) row.put(e.getKey(), e.getValue());
        }
        Object addTime = get(row, "add_time");
        if (addTime == null || addTime.toString().isEmpty()) set(row, "add_time", now(System.currentTimeMillis()));
        tables.get(table).add(row);
        return row;
    }

    // ---- where / values ----

    private static List<JSONObject> match(List<JSONObject> table, Map<String, String> p) throws BadRequest {
        JSONArray where = array(p.get("where"));
        String logic = p.getOrDefault("logic", "and").trim();
        boolean or = logic.equalsIgnoreCase("or");
        if (!or && !logic.isEmpty() && !logic.equalsIgnoreCase("and")) throw new BadRequest("bad logic " + logic);
        for (Object c : where) {
            if (!(c instanceof JSONArray) || ((JSONArray) c).size() != 3) throw new BadRequest("bad where condition " + c);
            String op = String.valueOf(((JSONArray) c).get(1)).trim().toLowerCase(Locale.ROOT);
            if (!op.matches("=|!=|<>|>|>=|<|<=|like")) throw new BadRequest("unsupported op " + op);
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table) {
            boolean ok = !or || where.isEmpty();
            for (Object c : where) {
                JSONArray cond = (JSONArray) c;
                boolean hit = test(get(row, String.valueOf(cond.get(0))), String.valueOf(cond.get(1)).trim().toLowerCase(Locale.ROOT), cond.get(2));
                ok = or ? ok || hit : ok && hit;
            }
            if (ok) found.add(row);
        }
        return found;
    }

    private static boolean test(Object value, String op, Object arg) {
        if (op.equals("like")) {
            if (value == null || arg == null) return false;
            StringBuilder re = new StringBuilder();
            String[] parts = String.valueOf(arg).split("%", -1);
            for (int i = 0; i < parts.length; i++) re.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
            return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(str(value)).matches();
        }
        Integer c = compare(value, arg);
        if (c == null) return false; // SQL NULL
        switch (op) {
            case "=": return c == 0;
            case "!=": case "<>": return c != 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            case "<": return c < 0;
            default: return c <= 0;
        }
    }

    /** null when either side is null; numeric when both read as numbers, else string order. */
    private static Integer compare(Object a, Object b) {
        if (a == null || b == null) return null;
        BigDecimal x = number(a), y = number(b);
        return x != null && y != null ? x.compareTo(y) : str(a).compareTo(str(b));
    }

    private static int sortCompare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return compare(a, b);
    }

    private static BigDecimal number(Object o) {
        if (o == null) return null;
        if (o instanceof Boolean) return (Boolean) o ? BigDecimal.ONE : BigDecimal.ZERO;
        try {
            return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object plain(BigDecimal n) {
        BigDecimal s = n.stripTrailingZeros();
        if (s.scale() > 0) return n;
        long l = s.longValueExact();
        return l == (int) l ? (Object) (int) l : (Object) l;
    }

    private static String str(Object o) {
        return o instanceof String ? (String) o : JSON.toJSONString(o);
    }

    private static Object get(JSONObject row, String field) {
        for (Map.Entry<String, Object> e : row.entrySet()) if (e.getKey().equalsIgnoreCase(field)) return e.getValue();
        return null;
    }

    private static void set(JSONObject row, String field, Object value) {
        String key = field;
        for (String k : row.keySet()) if (k.equalsIgnoreCase(field)) key = k;
        row.put(key, value);
    }

    private static JSONArray array(String text) throws BadRequest {
        if (text == null || text.trim().isEmpty()) return new JSONArray();
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            throw new BadRequest("bad JSON array: " + text);
        }
    }

    private static JSONObject object(String text, boolean required) throws BadRequest {
        if (text == null || text.trim().isEmpty()) {
            if (required) throw new BadRequest("data missing");
            return null;
        }
        try {
            Object o = JSON.parse(text, Feature.OrderedField);
            if (o instanceof JSONObject) return (JSONObject) o;
        } catch (RuntimeException ignored) {
        }
        throw new BadRequest("bad data JSON: " + text);
    }

    private static int integer(String text, int def) throws BadRequest {
        if (text == null || text.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("not a number: " + text);
        }
    }

    private static String now(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ---- WeChat and HTTP plumbing ----

    private static String userInfo(Map<String, String> p) {
        String token = p.getOrDefault("access_token", ""), openid = p.getOrDefault("openid", "");
        // Unlike WeChat, which checks that the access token is valid for that openid and also
        // returns fields such as sex, headimgurl and unionid, any non-empty token and openid pass
        // here, and the reply holds only the openid and a nickname built from the openid's last
        // four characters.
        return (token.isEmpty() || openid.isEmpty() ? obj("errcode", 40001, "errmsg", "invalid credential")
                : obj("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)))).toJSONString();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
