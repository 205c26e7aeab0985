// Replacement for the bug-reporting SDK's server, doing the real work (in memory, on loopback):
// the calls that com.bugtags.library.core makes under <host>/api (init, members, passport login
// with its captcha, file sign/put/upload, issue creation). start() binds localhost on the port of
// the system property bugtags.port (default 8099, the SDK's default host) and sets bugtags.host.
// An app is known by the request's "sign" header, which the SDK's signing stand-in makes as the
// SHA-1 hex of the app key; the remote config travels as Base64 JSON, which the keystore stand-in
// reads back.
package stubs.bugtags;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BugServer implements HttpHandler {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    // segments a..g of a seven-segment digit, as bits 6..0
    private static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    private final HttpServer http;
    private final String base;
    private final Map<String, App> apps = new HashMap<String, App>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Set<String> failedLogins = new HashSet<String>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<JSONObject> inits = new ArrayList<JSONObject>();
    private final List<StoredIssue> issues = new ArrayList<StoredIssue>();
    private final Random random = new Random();

    /** An app the server knows, with the settings that init hands out. */
    public static class App {
        final String sign;
        /** invocation mode pushed to the SDK (-1: none) */
        public int mode = -1;
        /** 1 puts the SDK into debug (anonymous) mode, 0 takes it out (-1: not sent) */
        public int anon = -1;
        /** days during which the SDK sends no init */
        public int blockDays;
        /** versions below this code are told the minimum version name */
        public int minVersionCode;
        public String minVersionName = "";
        public List<String> disabledPlugins = new ArrayList<String>();
        public boolean extra;
        /** the remote config and its version (0: none) */
        public JSONObject config;
        public long configVersion;

        App(String sign) {
            this.sign = sign;
        }
    }

    /** An account of the SDK's team members. */
    static class User {
        final int id;
        final String email;
        final String password;
        final String name;

        User(int id, String email, String password, String name) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.name = name;
        }
    }

    /** An issue as created: its JSON, its screenshot (or null) and the reporter's email (or ""). */
    public static class StoredIssue {
        public final JSONObject issue;
        public final byte[] image;
        public final String reporter;

        StoredIssue(JSONObject issue, byte[] image, String reporter) {
            this.issue = issue;
            this.image = image;
            this.reporter = reporter;
        }
    }

    private BugServer(HttpServer http) {
        this.http = http;
        this.base = "http://localhost:" + http.getAddress().getPort() + "/api";
    }

    /** Starts the server, knowing the given app keys, and points the SDK (bugtags.host) at it. */
    public static BugServer start(String... appKeys) throws IOException {
        int port = Integer.getInteger("bugtags.port", 8099);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BugServer server = new BugServer(http);
        for (String appKey : appKeys) {
            server.addApp(appKey);
        }
        http.createContext("/", server);
        http.start();
        System.setProperty("bugtags.host", "http://localhost:" + http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized App addApp(String appKey) {
        App app = new App(sha1(appKey));
        apps.put(app.sign, app);
        return app;
    }

    public synchronized void addUser(String email, String password, String name) {
        users.put(email, new User(users.size() + 1, email, password, name));
    }

    /** The decoded bodies of the init requests, oldest first. */
    public synchronized List<JSONObject> inits() {
        return new ArrayList<JSONObject>(inits);
    }

    public synchronized List<StoredIssue> issues() {
        return new ArrayList<StoredIssue>(issues);
    }

    /** The text that the captcha image of this token shows. */
    public synchronized String captchaText(String token) {
        return captchas.get(token);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.equals("/api/passport/captcha") && method.equals("GET")) {
                send(exchange, 200, "image/png", captcha(exchange.getRequestURI().getQuery()));
                return;
            }
            JSONObject answer;
            if (path.equals("/api/stat/init") && method.equals("POST")) {
                answer = init(exchange);
            } else if (path.equals("/api/members/") && method.equals("GET")) {
                User user = userOf(exchange);
                answer = user == null ? error(100401, "not signed in", null) : ok(members());
            } else if (path.equals("/api/passport/login") && method.equals("POST")) {
                answer = login(exchange);
            } else if (path.equals("/api/files/sign") && method.equals("POST")) {
                String key = UUID.randomUUID().toString();
                answer = ok(new JSONObject().put("key", key).put("url", base + "/files/put/" + key));
            } else if (path.startsWith("/api/files/put/") && method.equals("PUT")) {
                files.put(path.substring("/api/files/put/".length()), body);
                answer = ok(new JSONObject());
            } else if (path.equals("/api/files/upload") && method.equals("POST")) {
                byte[] file = parts(exchange, body).get("file");
                if (file == null || file.length == 0) {
                    answer = error(100201, "file is missing", null);
                } else {
                    String key = UUID.randomUUID().toString();
                    files.put(key, file);
                    answer = ok(new JSONObject().put("key", key));
                }
            } else if (path.equals("/api/issues/") && method.equals("POST")) {
                answer = createIssue(exchange, parts(exchange, body).get("issue"));
            } else if (path.matches("/api/users/\\d+/issues") && method.equals("GET")) {
                answer = ok(issuesOf(Integer.parseInt(path.split("/")[3])));
            } else {
                send(exchange, 404, "text/plain", ("no " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Settings for the app that signed the request, the caller's user, and the remote config. */
    private JSONObject init(HttpExchange exchange) throws JSONException {
        String data = exchange.getRequestHeaders().getFirst("data");
        JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(data == null ? "" : data), StandardCharsets.UTF_8));
        inits.add(request);
        App app = apps.get(exchange.getRequestHeaders().getFirst("sign"));
        User user = userOf(exchange);
        JSONObject settings = new JSONObject();
        JSONObject extra = new JSONObject();
        if (app != null) {
            if (app.mode >= 0) {
                settings.put("mode", app.mode);
            }
            if (app.anon >= 0) {
                settings.put("anon", app.anon);
            }
            settings.put("p", app.blockDays);
            JSONObject version = new JSONObject();
            if (request.optJSONObject("app") != null && request.getJSONObject("app").optInt("version_code") < app.minVersionCode) {
                version.put("m", app.minVersionName);
            }
            settings.put("version", version);
            if (!app.disabledPlugins.isEmpty()) {
                settings.put("dp", new JSONArray(app.disabledPlugins));
            }
            if (app.extra) {
                settings.put("ea", true);
            }
            // data mode 2 reads its config locally; otherwise the SDK's cached version decides
            if (request.optInt("rcm") != 2) {
                JSONObject rc = new JSONObject();
                if (request.optLong("rc") == app.configVersion) {
                    rc.put("v", 0);
                } else if (app.config == null) {
                    rc.put("v", -1);
                } else {
                    rc.put("v", app.configVersion).put("d", Base64.getEncoder().encodeToString(app.config.toString().getBytes(StandardCharsets.UTF_8)));
                }
                extra.put("rc", rc);
            }
        }
        return ok(new JSONObject().put("v", app != null).put("settings", settings).put("extra", extra)
                .put("user", user == null ? new JSONObject() : json(user))
                .put("members", user == null ? new JSONObject() : members()));
    }

    /** After a failed attempt, an email needs a captcha until it signs in. */
    private JSONObject login(HttpExchange exchange) throws JSONException {
        String email = String.valueOf(exchange.getRequestHeaders().getFirst("email"));
        String password = exchange.getRequestHeaders().getFirst("password");
        JSONObject captchaUrl = new JSONObject().put("url", base + "/passport/captcha");
        if (failedLogins.contains(email)) {
            String token = exchange.getRequestHeaders().getFirst("_t");
            String expected = token == null ? null : captchas.remove(token);
            String captcha = exchange.getRequestHeaders().getFirst("captcha");
            if (expected == null || !expected.equals(captcha)) {
                return error(100007, captcha == null ? "captcha needed" : "wrong captcha", captchaUrl);
            }
        }
        User user = users.get(email);
        if (user == null || !user.password.equals(password)) {
            failedLogins.add(email);
            return error(100006, "wrong email or password", captchaUrl);
        }
        failedLogins.remove(email);
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return ok(new JSONObject().put("access_token", token).put("user", json(user)).put("members", members()));
    }

    /** A new code for the token, drawn as seven-segment digits on a w x h PNG. */
    private byte[] captcha(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : String.valueOf(query).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(params.get("_t"), code);
        int w = params.containsKey("w") ? Integer.parseInt(params.get("w")) : 160;
        int h = params.containsKey("h") ? Integer.parseInt(params.get("h")) : 72;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(java.awt.Color.BLACK);
        int cw = w / 4, t = Math.max(2, h / 12), x0, y0 = h / 8, dh = h - 2 * y0, mid = y0 + dh / 2;
        for (int i = 0; i < 4; i++) {
            int s = SEGMENTS[code.charAt(i) - '0'];
            x0 = i * cw + cw / 6;
            int dw = cw * 2 / 3;
            if ((s & 0x40) != 0) g.fillRect(x0, y0, dw, t);
            if ((s & 0x20) != 0) g.fillRect(x0 + dw - t, y0, t, dh / 2);
            if ((s & 0x10) != 0) g.fillRect(x0 + dw - t, mid, t, dh / 2);
            if ((s & 0x08) != 0) g.fillRect(x0, y0 + dh - t, dw, t);
            if ((s & 0x04) != 0) g.fillRect(x0, mid, t, dh / 2);
            if ((s & 0x02) != 0) g.fillRect(x0, y0, t, dh / 2);
            if ((s & 0x01) != 0) g.fillRect(x0, mid - t / 2, dw, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Keeps the issue (once per uuid) with the screenshot its image names by file key. */
    private JSONObject createIssue(HttpExchange exchange, byte[] part) throws JSONException {
        if (apps.get(exchange.getRequestHeaders().getFirst("sign")) == null) {
            return error(100401, "unknown app", null);
        }
        JSONObject issue;
        try {
            issue = new JSONObject(new String(Base64.getDecoder().decode(part == null ? new byte[0] : part), StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            return error(100301, "issue is not readable", null);
        }
        for (StoredIssue stored : issues) {
            if (stored.issue.optString("uuid").equals(issue.optString("uuid"))) {
                return error(100303, "issue already created", null);
            }
        }
        JSONObject image = issue.optJSONObject("image");
        User user = userOf(exchange);
        issues.add(new StoredIssue(issue, image == null ? null : files.get(image.optString("url")), user == null ? "" : user.email));
        return ok(new JSONObject().put("id", issues.size()));
    }

    private JSONObject issuesOf(int userId) throws JSONException {
        JSONArray list = new JSONArray();
        for (StoredIssue stored : issues) {
            User user = users.get(stored.reporter);
            if (user != null && user.id == userId) {
                list.put(stored.issue);
            }
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject members() throws JSONException {
        JSONArray list = new JSONArray();
        for (User user : users.values()) {
            list.put(json(user));
        }
        return new JSONObject().put("list", list);
    }

    private JSONObject json(User user) throws JSONException {
        return new JSONObject().put("id", user.id).put("name", user.name).put("email", user.email).put("avatar", "")
                .put("my", base + "/users/" + user.id + "/issues");
    }

    private User userOf(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("access-token");
        return token == null ? null : tokens.get(token);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "").put("data", data);
    }

    private static JSONObject error(int ret, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> parts(HttpExchange exchange, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + type.substring(at + "boundary=".length())))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String sha1(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
