// Stand-in for the app's backend servers (exchange API, price server and portal): one JDK HTTP
// server on a loopback port that answers every call the app makes from the in-memory Store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static Store store;
    private static String base;
    private static final List<Route> routes = new ArrayList<>();
    private static final List<String[]> canned = new ArrayList<>();

    /** Starts the server once per JVM and answers its base URL, e.g. "http://127.0.0.1:40123". */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Backend::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        reset();
        System.out.println("[backend] listening on " + base);
        return base;
    }

    // ---- test accessors ----

    /** Reloads the seed: every account, order, position and code goes back to its first state. */
    public static synchronized void reset() {
        store = Store.load(base);
        canned.clear();
    }

    /** The last SMS code "sent" to a phone, or null. */
    public static synchronized String smsCode(String phone) {
        return store.sms.get(phone);
    }

    /** The code drawn on the captcha image of a token, or null. */
    public static synchronized String captcha(String token) {
        return store.captchas.get(token);
    }

    /** {balance, frozen, points} of the account with that phone, or null. */
    public static synchronized double[] account(String phone) {
        Store.User u = store.byPhone(phone);
        return u == null ? null : new double[]{u.balance, u.frozen, u.points};
    }

    /** Sets the versionNum that getVersion answers. */
    public static synchronized void setVersion(String versionNum) {
        store.version.put("versionNum", versionNum);
    }

    /** Opens or closes the points mall (getIntegralMallStatus, gift exchange). */
    public static synchronized void setMallOpen(boolean open) {
        store.mallOpen = open;
    }

    /**
     * Answers the next request whose path contains {@code part} with this status and raw body in
     * place of its own (a server fault, a proxy's page); once, in the order given.
     */
    public static synchronized void answerNext(String part, int status, String body) {
        canned.add(new String[]{part, "" + status, body});
    }

    private static synchronized String[] takeCanned(String path) {
        for (String[] c : canned) {
            if (path.contains(c[0])) {
                canned.remove(c);
                return c;
            }
        }
        return null;
    }

    /** Takes every sku away from a product (goods not yet given one), until the next reset. */
    public static synchronized void dropSkus(int productId) {
        store.product(productId).skus = new ArrayList<>();
    }

    // ---- routing ----

    interface Handler {
        Object run(Req r, String[] v) throws Exception;
    }

    static class Route {
        final Pattern pattern;
        final boolean auth, x;
        final Handler h;

        Route(String template, boolean auth, boolean x, Handler h) {
            this.pattern = Pattern.compile(template.replaceAll("\\{\\w+\\}", "([^/]+)") + "/?");
            this.auth = auth;
            this.x = x;
            this.h = h;
        }
    }

    /** Open call. */
    static void open(String template, Handler h) {
        routes.add(new Route(template, false, false, h));
    }

    /** Call that needs the user's access_token. */
    static void user(String template, Handler h) {
        routes.add(new Route(template, true, false, h));
    }

    /** Blocking XMGTools call: always HTTP 200 with {"state","desc","data"}. */
    static void x(String template, Handler h) {
        routes.add(new Route(template, true, true, h));
    }

    static {
        Account.routes();
        Shop.routes();
        Trade.routes();
        Points.routes();
        Portal.routes();
    }

    static class Err extends RuntimeException {
        final int status;
        final String desc;

        Err(int status, String desc) {
            super(desc);
            this.status = status;
            this.desc = desc;
        }
    }

    static Err err(String desc) {
        return new Err(500, desc);
    }

    /** A body with its own content type (images, HTML). */
    static class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        String[] c = takeCanned(ex.getRequestURI().getPath());
        try {
            if (c != null) {
                status = Integer.parseInt(c[1]);
                result = new Raw("text/plain;charset=UTF-8", c[2].getBytes(StandardCharsets.UTF_8));
            } else {
                result = dispatch(new Req(ex));
            }
        } catch (Err e) {
            status = e.status;
            result = map("state", "" + e.status, "desc", e.desc);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = map("state", "500", "desc", "Server_Exception");
        }
        String type = "application/json;charset=UTF-8";
        byte[] out;
        if (result instanceof Raw) {
            type = ((Raw) result).type;
            out = ((Raw) result).data;
        } else if (result instanceof String) {
            type = "text/plain;charset=UTF-8";
            out = ((String) result).getBytes(StandardCharsets.UTF_8);
        } else {
            out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object dispatch(Req r) throws Exception {
        synchronized (Backend.class) {
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(r.path);
                if (!m.matches()) {
                    continue;
                }
                String[] v = new String[m.groupCount()];
                for (int i = 0; i < v.length; i++) {
                    v[i] = URLDecoder.decode(m.group(i + 1).replace("+", "%2B"), "UTF-8");
                }
                try {
                    if (rt.auth) {
                        r.user = store.byToken(r.p("access_token"));
                    }
                    Object o = rt.h.run(r, v);
                    return rt.x ? map("state", "200", "desc", "success", "data", o) : o;
                } catch (Err e) {
                    if (rt.x) {
                        return map("state", "500", "desc", e.desc);
                    }
                    throw e;
                }
            }
            throw new Err(404, "not_found");
        }
    }

    /** One request: path with repeated slashes collapsed, query and form fields, raw body. */
    static class Req {
        final String path;
        final Map<String, String> q = new HashMap<>();
        final String body;
        Store.User user;
        private JsonElement json;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            fields(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("{") && !body.startsWith("[")) {
                fields(body);
            }
        }

        private void fields(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        /** The body parsed as JSON: an object, an array, or JSON null when empty. */
        JsonElement json() {
            if (json == null) {
                try {
                    json = JsonParser.parseString(body);
                } catch (RuntimeException e) {
                    throw err("parameter_error");
                }
            }
            return json;
        }

        /** A query or form field, else a field of a JSON object body; null when absent. */
        String p(String name) {
            if (q.containsKey(name)) {
                return q.get(name);
            }
            if (body.startsWith("{") && json().isJsonObject()) {
                return str(json().getAsJsonObject(), name);
            }
            return null;
        }
    }

    // ---- small helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int num(String s, String desc) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw err(desc);
        }
    }

    static double dec(String s, String desc) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw err(desc);
        }
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static double round(double d, int places) {
        double f = Math.pow(10, places);
        return Math.round(d * f) / f;
    }

    /** Page {@code page} (1-based) of {@code size} items. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }
}
