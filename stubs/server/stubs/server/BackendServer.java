/*
 * Replacement for the app's backend server, doing the real work: an HTTP server on loopback
 * (okhttp's MockWebServer with a Dispatcher), in memory, serving every endpoint of the Retrofit
 * interfaces in com.dallatix.friday.client.api2, the upload host the Qiniu SDK posts to, and
 * file/download/{token}. Every answer is computed from what was sent to it. start() sets the
 * system properties friday.api.url and friday.upload.host that point the app at it.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackendServer extends Dispatcher {

    public static final String API_URL_PROPERTY = "friday.api.url";
    public static final String UPLOAD_HOST_PROPERTY = "friday.upload.host";

    static final long DAY = 24 * 3600 * 1000L;
    static final long TOKEN_LIFETIME = 30 * DAY;
    static final long SMS_INTERVAL = 30 * 1000L;
    static final long UPLOAD_TIMEOUT = 10 * 60 * 1000L;
    static final int PHONE_PLATFORM = -1;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final MockWebServer server = new MockWebServer();
    private String baseUrl;

    /** Versions: below minVersion the app is outdated (2), below latestVersion an update exists (1). */
    public int latestVersion = 1;
    public int minVersion = 0;

    static class User {
        String id, nickname, avatar, phone;
        long joinTime;
        Long activateTime;
        Map<String, Boolean> settings = new LinkedHashMap<>();
    }

    static class Account {
        String id, userId, name;
        int platform;
    }

    static class Shot {
        String id, userId, description, url, coverUrl, previewUrl;
        Float duration, ratio;
        List<String> receivers = new ArrayList<>();
        List<String> stars = new ArrayList<>();
        int state = 1;
        long created, timestamp, expires, seq;
    }

    static class Invitation {
        String id, userId, typeId, text, alias, usedBy;
        long timestamp;
    }

    static class Conversation {
        String id, shotId, posterId, commenterId;
        long timestamp, expires;
        List<Message> messages = new ArrayList<>();
        Map<String, Long> readUntil = new HashMap<>();   // user -> timestamp of the last message read
    }

    static class Message {
        String id, content, senderId;
        long timestamp;
    }

    static class EmojiMessage {
        long seq, timestamp, expires;
        String emoji, senderId;
        int times;
    }

    static class Channel {
        List<EmojiMessage> messages = new ArrayList<>();
        Map<String, Long> lastSeq = new HashMap<>();
    }

    static class StoredFile {
        byte[] bytes;
        String type;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();          // phone -> {code, sentAt}
    final Map<String, String[]> accessTokens = new HashMap<>();      // token -> {userId, expire}
    final Map<String, String> refreshTokens = new HashMap<>();       // token -> userId
    final Map<String, Map<String, Object[]>> friends = new HashMap<>(); // user -> friend -> {alias, since}
    final Map<String, Invitation> invitations = new LinkedHashMap<>();
    final Map<String, Shot> shots = new LinkedHashMap<>();
    final List<String> deletedShots = new ArrayList<>();
    final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final Map<String, Channel> channels = new HashMap<>();
    final Map<String, String> uploadTokens = new HashMap<>();        // token -> "avatar:<user>" or "shot:<id>"
    final Map<String, StoredFile> files = new HashMap<>();
    public final List<String[]> feedback = new ArrayList<>();     // {contact, content}
    long seq;

    // The app stores these keyed on code and checks its +86 numbers against the first stored one:
    // China's code comes first and lowest.
    static final String[][] COUNTRIES = {
            {"86", "China", "^1\\d{10}$"},
            {"852", "Hong Kong", "^[5-9]\\d{7}$"},
            {"886", "Taiwan", "^9\\d{8}$"},
    };

    static final String[][] INVITATION_TYPES = {
            {"1", "Friend", "type_friend"},
            {"2", "Family", "type_family"},
            {"3", "Colleague", "type_colleague"},
    };

    /** Starts on loopback and points the app at this server; returns the base URL. */
    public synchronized String start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        baseUrl = "http://127.0.0.1:" + server.getPort();
        System.setProperty(API_URL_PROPERTY, baseUrl);
        System.setProperty(UPLOAD_HOST_PROPERTY, "127.0.0.1:" + server.getPort());
        return baseUrl;
    }

    public void stop() throws IOException {
        server.shutdown();
        System.clearProperty(API_URL_PROPERTY);
        System.clearProperty(UPLOAD_HOST_PROPERTY);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** A user who signed up by this phone number earlier and chose a nickname; returns the id. */
    public String addPhoneUser(String phone, String nickname) {
        User user = newUser(phone, PHONE_PLATFORM, "phone:" + phone, phone);
        user.nickname = nickname;
        return user.id;
    }

    /** The SMS code last sent to this phone number (what its owner would read), or null. */
    public String sentSmsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            MockResponse response = route(request, request.getRequestUrl(), request.getMethod());
            return response != null ? response : error(404, "not_found", "No such resource");
        } catch (HttpError e) {
            return error(e.code, e.reason, e.getMessage());
        } catch (RuntimeException e) {
            return error(400, "bad_request", String.valueOf(e));
        }
    }

    static class HttpError extends RuntimeException {
        final int code;
        final String reason;

        HttpError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private MockResponse route(RecordedRequest req, HttpUrl url, String method) throws HttpError {
        List<String> p = new ArrayList<>(url.pathSegments());
        if (!p.isEmpty() && p.get(p.size() - 1).isEmpty()) {
            p.remove(p.size() - 1);
        }
        String path = String.join("/", p);
        int n = p.size();

        // Upload host: the Qiniu SDK posts a multipart form to the host's root.
        if (n == 0 && method.equals("POST")) {
            return upload(req);
        }
        if (n == 3 && p.get(0).equals("file") && p.get(1).equals("download") && method.equals("GET")) {
            return download(p.get(2));
        }

        // Endpoints without a session.
        switch (method + " " + path) {
            case "GET time":
                return json(req, obj("timestamp", System.currentTimeMillis()));
            case "GET version":
                return version(req, url);
            case "GET country":
                return countries(req);
            case "GET invitation_type":
                return invitationTypes(req);
            case "POST sms/login":
                return smsCode(body(req));
            case "POST login":
                return login(body(req));
            case "POST refresh_token":
                return refresh(body(req));
            case "POST feedback":
                JsonObject f = body(req);
                feedback.add(new String[]{str(f, "contact"), str(f, "content")});
                return empty();
        }

        String me = session(req);

        if (path.equals("user_info") && method.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (String id : url.queryParameterValues("ids")) {
                if (users.containsKey(id)) {
                    list.add(userInfo(users.get(id)));
                }
            }
            return json(req, list);
        }
        if (path.equals("file/upload_token") && method.equals("GET")) {
            return json(req, uploadToken("avatar:" + me));
        }
        if (path.equals("subscribed_shot") && method.equals("GET")) {
            return followedShots(req, me, url);
        }
        if ((path.equals("shot") || path.equals("deleted_shot")) && method.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (String id : url.queryParameterValues("ids")) {
                if (path.equals("deleted_shot") && deletedShots.contains(id)) {
                    list.add(id);
                } else if (path.equals("shot") && shots.containsKey(id) && canSee(me, shots.get(id))) {
                    list.add(shotJson(shots.get(id)));
                }
            }
            return json(req, list);
        }
        if (p.get(0).equals("shot") && n >= 2) {
            return shotRoutes(req, me, method, p);
        }
        if (path.equals("conversation") && method.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (String id : url.queryParameterValues("ids")) {
                Conversation c = conversations.get(id);
                if (c != null && (c.posterId.equals(me) || c.commenterId.equals(me))) {
                    list.add(conversationJson(c, me));
                }
            }
            return json(req, list);
        }
        if (path.equals("conversation_extra") && method.equals("GET")) {
            List<String> ids = url.queryParameterValues("ids");
            List<Object> list = new ArrayList<>();
            for (Conversation c : conversations.values()) {
                // A conversation has an extra once it holds a message.
                if ((c.posterId.equals(me) || c.commenterId.equals(me)) && (ids.isEmpty() || ids.contains(c.id))
                        && !c.messages.isEmpty()) {
                    Message last = c.messages.get(c.messages.size() - 1);
                    list.add(obj("id", c.id, "lm_at", last.timestamp, "lm", last.content, "unread", unread(c, me)));
                }
            }
            return json(req, list);
        }
        if (p.get(0).equals("conversation") && n >= 2) {
            return conversationRoutes(req, me, method, p, url);
        }
        if (n == 3 && p.get(0).equals("user") && p.get(2).equals("user_info") && method.equals("GET")
                && !p.get(1).equals(me)) {
            // Another user's profile, as the friend card and the emoji screen read it.
            if (!users.containsKey(p.get(1))) throw notFound();
            return json(req, userInfo(users.get(p.get(1))));
        }
        if (n >= 3 && p.get(0).equals("user")) {
            if (!p.get(1).equals(me)) {
                throw new HttpError(403, "forbidden", "Not your account");
            }
            return userRoutes(req, me, method, p.subList(2, n), url);
        }
        return null;
    }

    // ---------------------------------------------------------------- sessions

    private String session(RecordedRequest req) {
        String header = req.getHeader("Authorization");
        String[] token = header != null && header.startsWith("Bearer ")
                ? accessTokens.get(header.substring(7)) : null;
        if (token == null || Long.parseLong(token[1]) < System.currentTimeMillis()) {
            throw new HttpError(401, "unauthorized", "Please log in");
        }
        return token[0];
    }

    private MockResponse smsCode(JsonObject body) {
        String phone = str(body, "phonenumber");
        if (phone == null || phone.isEmpty()) {
            throw new HttpError(400, "bad_request", "Phone number missing");
        }
        String[] last = smsCodes.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < SMS_INTERVAL) {
            throw new HttpError(429, "too_many_requests", "Wait before asking for another code");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, new String[]{code, String.valueOf(now)});
        return json(null, obj("captcha", code));
    }

    /** Checks an SMS code; a right code is used up. */
    private String checkSms(JsonObject sms) {
        String phone = str(sms, "phonenumber");
        String[] sent = phone == null ? null : smsCodes.get(phone);
        if (sent == null || !sent[0].equals(str(sms, "code"))) {
            throw new HttpError(401, "0", "Wrong SMS code");
        }
        smsCodes.remove(phone);
        return phone;
    }

    private MockResponse login(JsonObject body) {
        User user;
        if (body.has("sms") && !body.get("sms").isJsonNull()) {
            String phone = checkSms(body.getAsJsonObject("sms"));
            Account account = accounts.get("phone:" + phone);
            user = account != null ? users.get(account.userId) : newUser(phone, PHONE_PLATFORM, "phone:" + phone, phone);
        } else if (body.has("oauth") && !body.get("oauth").isJsonNull()) {
            JsonObject oauth = body.getAsJsonObject("oauth");
            String key = oauthKey(oauth);
            Account account = accounts.get(key);
            user = account != null ? users.get(account.userId)
                    : newUser(null, oauth.get("platform").getAsInt(), key, str(oauth, "uid"));
        } else {
            throw new HttpError(400, "bad_request", "Neither sms nor oauth given");
        }
        return json(null, issueToken(user.id));
    }

    private String oauthKey(JsonObject oauth) {
        String token = str(oauth, "access_token");
        if (token == null || token.isEmpty() || str(oauth, "uid") == null || !oauth.has("platform")) {
            throw new HttpError(401, "incorrect", "The account could not be verified");
        }
        return "oauth:" + oauth.get("platform").getAsInt() + ":" + str(oauth, "uid");
    }

    private User newUser(String phone, int platform, String accountKey, String accountName) {
        User user = new User();
        user.id = "u" + (users.size() + 1);
        user.phone = phone;
        user.nickname = "";
        user.joinTime = System.currentTimeMillis();
        for (String key : new String[]{"sound", "vibration", "friendship_push_follow",
                "conversation_push_message", "game_xlemoji_push_message", "video_push_subscription"}) {
            user.settings.put(key, true);
        }
        users.put(user.id, user);
        linkAccount(user.id, accountKey, accountName, platform);
        return user;
    }

    private Account linkAccount(String userId, String key, String name, int platform) {
        Account account = new Account();
        account.id = key;
        account.userId = userId;
        account.name = name;
        account.platform = platform;
        accounts.put(key, account);
        return account;
    }

    private Map<String, Object> issueToken(String userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long expire = System.currentTimeMillis() + TOKEN_LIFETIME;
        accessTokens.put(access, new String[]{userId, String.valueOf(expire)});
        refreshTokens.put(refresh, userId);
        return obj("access_token", access, "refresh_token", refresh, "expire", expire, "user_id", userId);
    }

    private MockResponse refresh(JsonObject body) {
        String userId = refreshTokens.remove(str(body, "refresh_token"));
        if (userId == null) {
            throw new HttpError(401, "unauthorized", "Unknown refresh token");
        }
        return json(null, issueToken(userId));
    }

    // ---------------------------------------------------------------- user/{me}/...

    private MockResponse userRoutes(RecordedRequest req, String me, String method, List<String> p, HttpUrl url) {
        User user = users.get(me);
        String head = p.get(0);
        int n = p.size();
        String key = method + " " + head + (n > 1 ? "/*" : "") + (n > 2 ? "/" + p.get(2) : "");
        switch (key) {
            case "GET user_info":
                return json(req, userInfo(user));
            case "PATCH user_info": {
                JsonObject b = body(req);
                if (str(b, "nickname") != null) user.nickname = str(b, "nickname");
                if (str(b, "avatar") != null) user.avatar = str(b, "avatar");
                return json(req, userInfo(user));
            }
            case "GET user_base":
                return json(req, obj("join_time", user.joinTime));
            case "GET linked_account": {
                List<Object> list = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.userId.equals(me)) list.add(accountJson(a));
                }
                return json(req, list);
            }
            case "POST linked_account":
                return link(me, body(req));
            case "DELETE linked_account/*": {
                Account a = accounts.get(p.get(1));
                if (a == null || !a.userId.equals(me)) throw notFound();
                accounts.remove(a.id);
                return empty();
            }
            case "GET settings":
                return json(req, user.settings);
            case "PATCH settings": {
                JsonObject b = body(req);
                for (String s : user.settings.keySet()) {
                    if (b.has(s) && !b.get(s).isJsonNull()) user.settings.put(s, b.get(s).getAsBoolean());
                }
                return json(req, user.settings);
            }
            case "GET activation":
                return json(req, obj("activated", user.activateTime != null, "activate_time", user.activateTime));
            case "POST shot":
                return createShot(me, body(req));
            case "GET shot":
                return listShots(req, me, url);
            case "GET video_counter": {
                int count = 0, stars = 0;
                float duration = 0f;
                for (Shot s : shots.values()) {
                    if (s.userId.equals(me) && s.state == 0) {
                        count++;
                        stars += s.stars.size();
                        duration += s.duration == null ? 0f : s.duration;
                    }
                }
                return json(req, obj("shots", count, "duration", duration, "stars", stars));
            }
            case "GET starred_shot/*":
            case "PUT starred_shot/*":
            case "DELETE starred_shot/*": {
                Shot s = visibleShot(me, p.get(1));
                if (method.equals("PUT") && !s.stars.contains(me)) s.stars.add(me);
                if (method.equals("DELETE")) {
                    if (!s.stars.remove(me)) throw notFound();
                    return empty();
                }
                if (!s.stars.contains(me)) throw notFound();
                return json(req, obj("user_id", me));
            }
            case "POST invitation": {
                JsonObject b = body(req);
                Invitation inv = new Invitation();
                do {
                    inv.id = String.format("_%08X_", random.nextInt());  // the app's code shape, _[0-9A-Z]{8}_
                } while (invitations.containsKey(inv.id));
                inv.userId = me;
                inv.typeId = str(b, "type_id");
                inv.text = str(b, "text");
                inv.alias = str(b, "alias");
                inv.timestamp = System.currentTimeMillis();
                invitations.put(inv.id, inv);
                return json(req, invitationJson(inv));
            }
            case "GET invitation": {
                List<Object> list = new ArrayList<>();
                for (Invitation inv : invitations.values()) {
                    if (inv.userId.equals(me) && inv.usedBy == null) list.add(invitationJson(inv));
                }
                return json(req, list);
            }
            case "DELETE invitation/*":
                invitations.remove(ownInvitation(me, p.get(1)).id);
                return empty();
            case "GET invitation/*/card": {
                Invitation inv = ownInvitation(me, p.get(1));
                String token = "card" + inv.id;
                if (!files.containsKey(token)) files.put(token, png(inv.id.hashCode()));
                return json(req, obj("url", baseUrl + "/file/download/" + token));
            }
            case "GET invitation/*/peek":
                return json(req, obj("user_id", othersInvitation(me, p.get(1)).userId));
            case "POST invitation/*/use": {
                Invitation inv = othersInvitation(me, p.get(1));
                long now = System.currentTimeMillis();
                inv.usedBy = me;
                befriend(inv.userId, me, inv.alias, now);
                befriend(me, inv.userId, null, now);
                if (user.activateTime == null) user.activateTime = now;
                return empty();
            }
            case "GET friend": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Object[]> e : friendsOf(me).entrySet()) {
                    list.add(friendJson(e.getKey(), e.getValue()));
                }
                return json(req, list);
            }
            case "GET friend/*":
                return json(req, friendJson(p.get(1), friend(me, p.get(1))));
            case "PATCH friend/*": {
                Object[] f = friend(me, p.get(1));
                f[0] = str(body(req), "alias");
                return json(req, friendJson(p.get(1), f));
            }
            case "DELETE friend/*":
                friend(me, p.get(1));
                friendsOf(me).remove(p.get(1));
                friendsOf(p.get(1)).remove(me);
                return empty();
            case "GET missing_message": {
                // Messages to me in conversations that expired before I read them.
                int count = 0;
                long now = System.currentTimeMillis();
                for (Conversation c : conversations.values()) {
                    if ((c.posterId.equals(me) || c.commenterId.equals(me)) && c.expires <= now) {
                        count += unread(c, me);
                    }
                }
                return json(req, obj("count", count));
            }
            case "GET conversation": {
                boolean group = "true".equals(url.queryParameter("group"));
                boolean broadcast = "true".equals(url.queryParameter("broadcast"));
                List<Object> list = new ArrayList<>();
                for (Conversation c : conversations.values()) {
                    boolean mine = c.posterId.equals(me), commented = c.commenterId.equals(me);
                    if ((group && mine) || (broadcast && commented) || (!group && !broadcast && (mine || commented))) {
                        list.add(conversationJson(c, me));
                    }
                }
                return json(req, list);
            }
        }
        if (n >= 3 && p.get(0).equals("game") && p.get(1).equals("xlemoji") && p.get(2).equals("channel")) {
            return emojiRoutes(req, me, method, p.subList(3, n), url);
        }
        return null;
    }

    private MockResponse link(String me, JsonObject body) {
        String key, name;
        int platform;
        if (body.has("sms") && !body.get("sms").isJsonNull()) {
            name = checkSms(body.getAsJsonObject("sms"));
            key = "phone:" + name;
            platform = PHONE_PLATFORM;
        } else if (body.has("oauth") && !body.get("oauth").isJsonNull()) {
            JsonObject oauth = body.getAsJsonObject("oauth");
            key = oauthKey(oauth);
            name = str(oauth, "uid");
            platform = oauth.get("platform").getAsInt();
        } else {
            throw new HttpError(400, "bad_request", "Neither sms nor oauth given");
        }
        Account taken = accounts.get(key);
        boolean forced = body.has("forced") && !body.get("forced").isJsonNull() && body.get("forced").getAsBoolean();
        if (taken != null && !taken.userId.equals(me) && !forced) {
            throw new HttpError(409, "conflict", "This account is linked to another user");
        }
        Account account = linkAccount(me, key, name, platform);
        if (platform == PHONE_PLATFORM) users.get(me).phone = name;
        return json(null, accountJson(account));
    }

    // ---------------------------------------------------------------- friendship

    private Map<String, Object[]> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private void befriend(String userId, String friendId, String alias, long since) {
        friendsOf(userId).put(friendId, new Object[]{alias, since});
    }

    private Object[] friend(String me, String friendId) {
        Object[] f = friendsOf(me).get(friendId);
        if (f == null) throw notFound();
        return f;
    }

    private Invitation ownInvitation(String me, String id) {
        Invitation inv = invitations.get(id);
        if (inv == null || !inv.userId.equals(me) || inv.usedBy != null) throw notFound();
        return inv;
    }

    private Invitation othersInvitation(String me, String id) {
        Invitation inv = invitations.get(id);
        if (inv == null || inv.usedBy != null) throw notFound();
        if (inv.userId.equals(me) || friendsOf(me).containsKey(inv.userId)) {
            throw new HttpError(403, "forbidden", "This invitation can't be used by you");
        }
        return inv;
    }

    // ---------------------------------------------------------------- shots

    private MockResponse createShot(String me, JsonObject body) {
        Shot s = new Shot();
        s.id = "s" + (shots.size() + deletedShots.size() + 1);
        s.userId = me;
        s.description = str(body, "description");
        if (body.has("receivers") && body.get("receivers").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("receivers")) s.receivers.add(e.getAsString());
        }
        s.created = s.timestamp = System.currentTimeMillis();
        shots.put(s.id, s);
        return json(null, uploadToken("shot:" + s.id));
    }

    /** Shaped as the upload SDK parses it: key:signature:policy, the policy naming scope and deadline. */
    private Map<String, Object> uploadToken(String purpose) {
        // Unlike a Qiniu upload token, whose middle segment is an HMAC-SHA1 signature of the
        // URL-safe Base64 policy made with the account's secret key, the middle segment here is a
        // random UUID. upload() never checks that segment or the policy's deadline. A token counts
        // as valid only while it is still a key in uploadTokens.
        String policy = gson.toJson(obj("scope", "friday", "deadline", System.currentTimeMillis() / 1000 + 3600));
        String token = "local:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(token, purpose);
        return obj("upload_token", token, "url", baseUrl + "/file/download/", "provider", "qiniu");
    }

    /** A pending shot whose upload did not come in time counts as failed (state 2). */
    private int state(Shot s) {
        if (s.state == 1 && System.currentTimeMillis() - s.created > UPLOAD_TIMEOUT) return 2;
        return s.state;
    }

    private boolean canSee(String me, Shot s) {
        return s.userId.equals(me) || (state(s) == 0 && friendsOf(s.userId).containsKey(me)
                && (s.receivers.isEmpty() || s.receivers.contains(me)));
    }

    private Shot visibleShot(String me, String id) {
        Shot s = shots.get(id);
        if (s == null) throw notFound();
        if (!canSee(me, s)) throw new HttpError(403, "forbidden", "You can't see this shot");
        return s;
    }

    private MockResponse shotRoutes(RecordedRequest req, String me, String method, List<String> p) {
        Shot s = visibleShot(me, p.get(1));
        String key = method + (p.size() > 2 ? " " + p.get(2) : "");
        boolean own = s.userId.equals(me);
        switch (key) {
            case "GET":
                return json(req, shotJson(s));
            case "DELETE":
                if (!own) throw new HttpError(403, "forbidden", "Not your shot");
                shots.remove(s.id);
                deletedShots.add(s.id);
                return empty();
            case "POST retry":
                if (!own) throw new HttpError(403, "forbidden", "Not your shot");
                if (state(s) == 0) throw new HttpError(400, "bad_request", "The shot was sent");
                s.state = 1;
                s.created = System.currentTimeMillis();
                return json(null, shotJson(s));
            case "POST conversation": {
                String commenter = own ? null : me;
                for (Conversation c : conversations.values()) {
                    if (c.shotId.equals(s.id) && c.commenterId.equals(commenter)) {
                        return json(null, obj("conv_id", c.id));
                    }
                }
                if (own) throw new HttpError(400, "bad_request", "No conversation with yourself");
                Conversation c = new Conversation();
                c.id = "c" + (conversations.size() + 1);
                c.shotId = s.id;
                c.posterId = s.userId;
                c.commenterId = me;
                c.timestamp = System.currentTimeMillis();
                c.expires = s.expires;
                conversations.put(c.id, c);
                return json(null, obj("conv_id", c.id));
            }
            case "GET conversation": {
                List<Object> list = new ArrayList<>();
                for (Conversation c : conversations.values()) {
                    if (c.shotId.equals(s.id) && (c.posterId.equals(me) || c.commenterId.equals(me))) {
                        list.add(conversationJson(c, me));
                    }
                }
                return json(req, list);
            }
            case "GET receivers":
                if (!own) throw new HttpError(403, "forbidden", "Not your shot");
                return json(req, obj("shot_id", s.id, "receivers", s.receivers));
            case "GET starring_user": {
                List<Object> list = new ArrayList<>();
                for (String u : s.stars) list.add(obj("user_id", u));
                return json(req, list);
            }
            case "GET counter":
                return json(req, obj("id", s.id, "stars", s.stars.size()));
        }
        return null;
    }

    /** Seeds for tests: a user's shot in a given state (0 sent, 2 failed), starred by that many users. */
    public synchronized String addShot(String userId, int state, float duration, int stars) {
        Shot s = new Shot();
        s.id = "s" + (shots.size() + deletedShots.size() + 1);
        s.userId = userId;
        s.description = "shot " + s.id;
        s.state = state;
        s.duration = duration;
        s.ratio = 0.75f;
        s.created = s.timestamp = System.currentTimeMillis();
        s.expires = s.timestamp + DAY;
        s.url = s.coverUrl = s.previewUrl = baseUrl + "/file/download/" + s.id;
        s.seq = state == 0 ? ++seq : 0;
        for (int i = 0; i < stars; i++) s.stars.add("fan" + i);
        shots.put(s.id, s);
        return s.id;
    }

    /** Seeds for tests: the user's join time. */
    public synchronized void setJoinTime(String userId, long joinTime) {
        users.get(userId).joinTime = joinTime;
    }

    private MockResponse listShots(RecordedRequest req, String me, HttpUrl url) {
        String state = url.queryParameter("state");
        boolean unexpired = "true".equals(url.queryParameter("unexpired"));
        int from = url.queryParameter("_p_cursor") == null ? 0 : Integer.parseInt(url.queryParameter("_p_cursor"));
        int perPage = url.queryParameter("_p_per_page") == null ? 20 : Integer.parseInt(url.queryParameter("_p_per_page"));
        long now = System.currentTimeMillis();
        List<Shot> mine = new ArrayList<>();
        for (Shot s : shots.values()) {
            if (s.userId.equals(me) && (state == null || state(s) == Integer.parseInt(state))
                    && (!unexpired || state(s) != 0 || s.expires > now)) {
                mine.add(0, s);
            }
        }
        List<Object> page = new ArrayList<>();
        for (int i = from; i < Math.min(mine.size(), from + perPage); i++) page.add(shotJson(mine.get(i)));
        MockResponse response = json(req, page);
        if (from + perPage < mine.size()) response.setHeader("X-Cursor", String.valueOf(from + perPage));
        return response;
    }

    private MockResponse followedShots(RecordedRequest req, String me, HttpUrl url) {
        String since = url.queryParameter("since_seq"), max = url.queryParameter("max_seq");
        int limit = url.queryParameter("limit") == null ? 20 : Integer.parseInt(url.queryParameter("limit"));
        List<Object> list = new ArrayList<>();
        for (Shot s : shots.values()) {
            if (list.size() < limit && !s.userId.equals(me) && canSee(me, s)
                    && (since == null || s.seq > Long.parseLong(since))
                    && (max == null || s.seq <= Long.parseLong(max))) {
                list.add(obj("shot_id", s.id, "seq", s.seq, "timestamp", s.timestamp, "expires", s.expires, "user_id", s.userId));
            }
        }
        return json(req, list);
    }

    // ---------------------------------------------------------------- emoji game

    private MockResponse emojiRoutes(RecordedRequest req, String me, String method, List<String> p, HttpUrl url) {
        if (p.isEmpty()) {
            if (!method.equals("GET")) return null;
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Channel> e : channels.entrySet()) {
                String[] pair = e.getKey().split("\\|");
                if (pair[0].equals(me) || pair[1].equals(me)) {
                    list.add(channelJson(pair[0].equals(me) ? pair[1] : pair[0], e.getValue(), me));
                }
            }
            return json(req, list);
        }
        String peer = p.get(0);
        friend(me, peer);
        String key = me.compareTo(peer) < 0 ? me + "|" + peer : peer + "|" + me;
        Channel channel = channels.get(key);
        String route = method + (p.size() > 1 ? " " + p.get(1) : "");
        if (route.equals("POST emoji")) {
            if (channel == null) channels.put(key, channel = new Channel());
            List<Object> sent = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonElement e : new JsonParser().parse(utf8(req)).getAsJsonArray()) {
                EmojiMessage m = new EmojiMessage();
                m.seq = channel.messages.size() + 1;
                m.emoji = str(e.getAsJsonObject(), "emoji");
                m.times = e.getAsJsonObject().has("times") ? e.getAsJsonObject().get("times").getAsInt() : 1;
                m.senderId = me;
                m.timestamp = now;
                m.expires = now + DAY;
                channel.messages.add(m);
                channel.lastSeq.put(me, m.seq);
                sent.add(emojiJson(m));
            }
            return json(null, sent);
        }
        if (channel == null) throw notFound();
        switch (route) {
            case "GET":
                return json(req, channelJson(peer, channel, me));
            case "PATCH":
                channel.lastSeq.put(me, body(req).get("last_seq").getAsLong());
                return empty();
            case "GET emoji": {
                long last = url.queryParameter("last_seq") == null ? 0 : Long.parseLong(url.queryParameter("last_seq"));
                int limit = url.queryParameter("limit") == null ? 100 : Integer.parseInt(url.queryParameter("limit"));
                List<Object> list = new ArrayList<>();
                for (EmojiMessage m : channel.messages) {
                    // Only what the peer sent: the caller replays these as incoming emoji.
                    if (m.seq > last && !m.senderId.equals(me) && list.size() < limit) list.add(emojiJson(m));
                }
                return json(req, list);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    private MockResponse upload(RecordedRequest req) {
        String type = req.getHeader("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            throw new HttpError(400, "bad_request", "Multipart form expected");
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> partTypes = new HashMap<>();
        String all = new String(req.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            int ct = part.toLowerCase().indexOf("content-type:");
            if (ct >= 0 && ct < split) partTypes.put(name, part.substring(ct + 13, part.indexOf("\r\n", ct)).trim());
        }
        // Qiniu accepts an upload token for any number of uploads until its deadline passes,
        // whereas this removes the token on its first successful lookup. A second upload with the
        // same token therefore gets 401 bad_token.
        String purpose = parts.containsKey("token")
                ? uploadTokens.remove(new String(parts.get("token"), StandardCharsets.UTF_8)) : null;
        if (purpose == null || !parts.containsKey("file")) {
            throw new HttpError(401, "bad_token", "Unknown or used upload token");
        }
        StoredFile file = new StoredFile();
        file.bytes = parts.get("file");
        file.type = partTypes.getOrDefault("file", "application/octet-stream");
        String fileToken = UUID.randomUUID().toString().replace("-", "");
        files.put(fileToken, file);
        if (purpose.startsWith("avatar:")) {
            return json(null, obj("token", fileToken));
        }
        Shot s = shots.get(purpose.substring(5));
        if (s == null) throw notFound();
        long now = System.currentTimeMillis();
        s.url = s.coverUrl = s.previewUrl = baseUrl + "/file/download/" + fileToken;
        probe(s, file.bytes);
        s.state = 0;
        s.seq = ++seq;
        s.timestamp = now;
        s.expires = now + DAY;
        return json(null, shotJson(s));
    }

    /** The shot's ratio (width / height) and duration in seconds, as the host's ffprobe reads them from its video. */
    private static void probe(Shot s, byte[] video) {
        try {
            java.io.File file = java.io.File.createTempFile("shot", ".mp4");
            try {
                java.nio.file.Files.write(file.toPath(), video);
                Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                        "stream=width,height:format=duration", "-of", "default=nw=1:nk=1", file.getPath()).start();
                String[] out = new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+");
                if (ffprobe.waitFor() == 0 && out.length == 3) {
                    s.ratio = Float.parseFloat(out[0]) / Float.parseFloat(out[1]);
                    s.duration = Float.parseFloat(out[2]);
                }
            } finally {
                file.delete();
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse download(String token) {
        StoredFile file = files.get(token);
        if (file == null) throw notFound();
        return new MockResponse().setHeader("Content-Type", file.type).setBody(new Buffer().write(file.bytes));
    }

    /** A small one-colour PNG, for the invitation card. */
    private StoredFile png(int seed) {
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F51B5 ^ (seed & 0x3F3F3F)));
        g.fillRect(0, 0, 300, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StoredFile file = new StoredFile();
        file.bytes = out.toByteArray();
        file.type = "image/png";
        return file;
    }

    // ---------------------------------------------------------------- static data

    private MockResponse version(RecordedRequest req, HttpUrl url) {
        String sent = url.queryParameter("version");
        int v = sent == null ? 0 : Integer.parseInt(sent);
        int update = v < minVersion ? 2 : v < latestVersion ? 1 : 0;
        return json(req, obj("update", update, "latest", latestVersion,
                "description", "Version " + latestVersion, "url", baseUrl + "/file/download/app-" + latestVersion));
    }

    private MockResponse countries(RecordedRequest req) {
        List<Object> list = new ArrayList<>();
        for (String[] c : COUNTRIES) list.add(obj("code", Integer.parseInt(c[0]), "name", c[1], "pattern", c[2]));
        return json(req, list);
    }

    private MockResponse invitationTypes(RecordedRequest req) {
        List<Object> list = new ArrayList<>();
        for (String[] t : INVITATION_TYPES) {
            list.add(obj("id", t[0], "text", t[1], "image", t[2]));
            if (!files.containsKey(t[2])) files.put(t[2], png(t[2].hashCode()));
        }
        return json(req, list);
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> userInfo(User u) {
        return obj("id", u.id, "nickname", u.nickname, "avatar", u.avatar);
    }

    private Map<String, Object> accountJson(Account a) {
        return obj("account_id", a.id, "name", a.name, "state", 0, "platform", a.platform);
    }

    private Map<String, Object> invitationJson(Invitation i) {
        return obj("id", i.id, "type_id", i.typeId, "text", i.text, "alias", i.alias, "timestamp", i.timestamp);
    }

    private Map<String, Object> friendJson(String id, Object[] f) {
        return obj("user_id", id, "alias", f[0], "timestamp", f[1]);
    }

    private Map<String, Object> shotJson(Shot s) {
        return obj("id", s.id, "cover_url", s.coverUrl, "preview_url", s.previewUrl, "url", s.url,
                "description", s.description, "duration", s.duration, "ratio", s.ratio, "state", state(s),
                "timestamp", s.timestamp, "expires", s.expires, "user_id", s.userId);
    }

    // ---------------------------------------------------------------- conversation messages

    /** 404 for no such conversation, 403 for one I am not part of, 410 once it has expired. */
    private Conversation openConversation(String me, String id) {
        Conversation c = conversations.get(id);
        if (c == null) throw notFound();
        if (!c.posterId.equals(me) && !c.commenterId.equals(me)) {
            throw new HttpError(403, "forbidden", "Not your conversation");
        }
        if (c.expires <= System.currentTimeMillis()) {
            throw new HttpError(410, "gone", "The conversation has expired");
        }
        return c;
    }

    private int unread(Conversation c, String me) {
        long until = c.readUntil.getOrDefault(me, 0L);
        int count = 0;
        for (Message m : c.messages) {
            if (!m.senderId.equals(me) && m.timestamp > until) count++;
        }
        return count;
    }

    private MockResponse conversationRoutes(RecordedRequest req, String me, String method, List<String> p, HttpUrl url) {
        Conversation c = openConversation(me, p.get(1));
        switch (method + (p.size() > 2 ? " " + p.get(2) : "")) {
            case "GET":
                return json(req, conversationJson(c, me));
            case "GET message": {
                // Newest first, older than "before" when given, at most "limit" (50 unless given).
                String before = url.queryParameter("before");
                String limit = url.queryParameter("limit");
                int max = limit == null ? 50 : Integer.parseInt(limit);
                List<Object> list = new ArrayList<>();
                for (int i = c.messages.size() - 1; i >= 0 && list.size() < max; i--) {
                    Message m = c.messages.get(i);
                    if (before == null || m.timestamp < Long.parseLong(before)) {
                        list.add(obj("id", m.id, "content", m.content, "sender_id", m.senderId, "timestamp", m.timestamp));
                    }
                }
                return json(req, list);
            }
            case "POST message": {
                String content = str(body(req), "content");
                if (content == null || content.isEmpty()) {
                    throw new HttpError(400, "bad_request", "Message content missing");
                }
                Message m = new Message();
                m.id = "m" + (++seq);
                m.content = content;
                m.senderId = me;
                long last = c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).timestamp;
                m.timestamp = Math.max(System.currentTimeMillis(), last + 1);
                c.messages.add(m);
                c.readUntil.put(me, m.timestamp);
                return json(null, obj("id", m.id, "content", m.content, "sender_id", m.senderId, "timestamp", m.timestamp));
            }
            case "PUT read":
                if (!c.messages.isEmpty()) {
                    c.readUntil.put(me, c.messages.get(c.messages.size() - 1).timestamp);
                }
                return empty();
        }
        return null;
    }

    private Map<String, Object> conversationJson(Conversation c, String me) {
        return obj("id", c.id, "res_id", c.shotId, "res_type", 0, "poster_id", c.posterId,
                "peer_id", c.posterId.equals(me) ? c.commenterId : c.posterId,
                "expires", c.expires, "timestamp", c.timestamp);
    }

    private Map<String, Object> channelJson(String peer, Channel c, String me) {
        EmojiMessage last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        return obj("peer_id", peer, "max_seq", last == null ? 0 : last.seq,
                "last_seq", c.lastSeq.getOrDefault(me, 0L),
                "timestamp", last == null ? 0 : last.timestamp, "expires", last == null ? 0 : last.expires);
    }

    private Map<String, Object> emojiJson(EmojiMessage m) {
        return obj("seq", m.seq, "emoji", m.emoji, "times", m.times, "timestamp", m.timestamp, "expires", m.expires);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String utf8(RecordedRequest req) {
        return req.getBody().clone().readUtf8();
    }

    private static JsonObject body(RecordedRequest req) {
        String text = utf8(req);
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private static HttpError notFound() {
        return new HttpError(404, "not_found", "No such resource");
    }

    /**
     * A JSON answer. GET answers carry an ETag; a request whose If-None-Match names it gets 304.
     */
    private MockResponse json(RecordedRequest req, Object value) {
        String text = gson.toJson(value);
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8");
        if (req != null && req.getMethod().equals("GET")) {
            String etag = "\"" + sha1(text) + "\"";
            response.setHeader("ETag", etag).setHeader("Cache-Control", "no-cache");
            if (etag.equals(req.getHeader("If-None-Match"))) {
                return response.setResponseCode(304);
            }
        }
        return response.setBody(text);
    }

    private static MockResponse empty() {
        return new MockResponse().setResponseCode(204);
    }

    private MockResponse error(int code, String reason, String message) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(obj("reason", reason, "message", message)));
    }

    private static String sha1(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
