/*
 * Stand-in for the app's cloud server: the REST API that network/APIService calls, the WebSocket
 * that services/VGSocket talks to, and the hotspot page (wifisave) of a device on the LAN, all on
 * one MockWebServer on a free loopback port. In memory; every answer is computed from what earlier
 * requests stored. Read the public maps and lists under synchronized (server).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class CloudServer extends Dispatcher {

    /** Values of "code" in REST and socket answers: 1 is success, the others are keys of raw/message. */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_BAD_REQUEST = 101;
    public static final int CODE_WRONG_LOGIN = 102;
    public static final int CODE_EMAIL_TAKEN = 103;
    public static final int CODE_NO_ACCOUNT = 104;
    public static final int CODE_TOKEN_EXPIRED = 105;
    public static final int CODE_NOT_FOUND = 106;
    public static final int CODE_NO_PERMISSION = 107;
    public static final int CODE_REGISTERED = 108;
    public static final int CODE_OFFLINE = 110;

    private static CloudServer sInstance;

    private final MockWebServer mServer = new MockWebServer();
    private final List<Sock> mSockets = new ArrayList<>();
    private int mSeq;

    /** id -> {_id,name,email,password,avatar,fbid}. */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** token -> account id. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** id -> device as answered (sensor centres are type 13, nodes in "sensors"), except owner_id, group_id, shares [{_id,user_id,role,shared_at}]. */
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** id -> {_id,name,description,user_owned,created_at,__v}. */
    public final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** id -> {_id,name,owner_id,connections:[{_id,device,nodeIndex}],status,…}. */
    public final Map<String, JsonObject> customDevices = new LinkedHashMap<>();
    /** id -> IR remote {id,name,device_type,owner,support_id,hub_id,raws:[{_id,key,name,value}],…}. */
    public final Map<String, JsonObject> irDevices = new LinkedHashMap<>();
    /** id -> rule or timer {_id,name,owner,status,repeat,conditions,actions,…}; a timer has a c_type 0 condition. */
    public final Map<String, JsonObject> rules = new LinkedHashMap<>();
    /** id -> {_id,name,owner,scenes:[{_id,name,delay,device_id,actions}]}. */
    public final Map<String, JsonObject> scenes = new LinkedHashMap<>();
    /** phone device_id -> the fields posted to api/fcms plus user_id. */
    public final Map<String, JsonObject> fcmTokens = new LinkedHashMap<>();
    public final List<String> forgotPasswordEmails = new ArrayList<>();
    /** Every socket message received, in order. */
    public final List<JsonObject> socketMessages = new ArrayList<>();
    public final JsonArray supportDevices = supportCatalogue();
    /** Last wifisave?s=&p= values. */
    public String wifiSsid, wifiPassword;
    /** The raw code the next IR learn answers with (a generated one when null); the last one sent. */
    public String learnRaw, lastLearnedRaw;

    private interface H {
        MockResponse run(String uid);
    }

    /** Starts the server once per JVM and points the app at it (system property smarthome.server). */
    public static synchronized CloudServer start() {
        if (sInstance == null) {
            CloudServer s = new CloudServer();
            s.mServer.setDispatcher(s);
            try {
                s.mServer.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("smarthome.server", "127.0.0.1:" + s.mServer.getPort());
            sInstance = s;
        }
        return sInstance;
    }

    public int port() {
        return mServer.getPort();
    }

    /** How many requests and socket messages have come in so far: tests wait while it still grows. */
    public synchronized int activity() {
        return mServer.getRequestCount() + socketMessages.size();
    }

    /** Forgets everything stored and closes the open sockets (the app reconnects and registers again). */
    public synchronized void reset() {
        for (Map<String, ?> m : Arrays.asList(accounts, tokens, devices, groups, customDevices, irDevices, rules, scenes, fcmTokens)) {
            m.clear();
        }
        forgotPasswordEmails.clear();
        socketMessages.clear();
        wifiSsid = wifiPassword = learnRaw = lastLearnedRaw = null;
        for (Sock s : mSockets) s.ws.close(1001, "reset");
        mSockets.clear();
    }

    // ---- for tests

    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    /** The newest token issued to the account with this email, or null. */
    public synchronized String tokenOf(String email) {
        JsonObject acc = accountByEmail(email);
        String found = null;
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (acc != null && e.getValue().equals(str(acc, "_id"))) found = e.getKey();
        }
        return found;
    }

    public synchronized JsonObject account(String email) {
        JsonObject acc = accountByEmail(email);
        return acc == null ? null : acc.deepCopy();
    }

    /** The device (by serial number or id) as the device list answers it, or null. */
    public synchronized JsonObject device(String serialOrId) {
        JsonObject d = devices.containsKey(serialOrId) ? devices.get(serialOrId) : deviceBySerial(serialOrId);
        return d == null ? null : render(d);
    }

    public synchronized Float connectionValue(String serial, int index) {
        JsonObject d = deviceBySerial(serial);
        JsonObject c = d == null ? null : connection(d, index);
        return c == null ? null : c.get("value").getAsFloat();
    }

    /** The "data" of every received socket message of this type. */
    public synchronized List<JsonObject> received(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : socketMessages) {
            if (type.equals(str(m, "type")) && m.get("data") instanceof JsonObject) out.add(m.getAsJsonObject("data"));
        }
        return out;
    }

    /** The device goes online or offline: stored, and device-updated pushed to its users. */
    public synchronized void setOnline(String serial, boolean online) {
        JsonObject d = deviceBySerial(serial);
        d.addProperty("status", online);
        pushDevice(d, "online", online);
    }

    /** A change made at the device itself (property "value" or "subvalue"): stored and pushed. */
    public synchronized void setConnection(String serial, int index, String property, float value) {
        JsonObject d = deviceBySerial(serial);
        JsonObject c = connection(d, index);
        c.addProperty(property, value);
        pushConnection(d, c, property);
    }

    /** A node (type 1 door, 2 PIR, 4 temperature/humidity) joins a sensor centre or changes type: stored, device-sensor-updated pushed. */
    public synchronized void addSensorNode(String serial, int nodeId, int type, String name) {
        JsonObject d = deviceBySerial(serial);
        JsonObject s = sensor(d, nodeId);
        if (s == null) {
            s = obj("node_id", nodeId, "values", new JsonArray());
            d.getAsJsonArray("sensors").add(s);
        }
        s.addProperty("type", type);
        if (name != null) s.addProperty("name", name);
        push(users(d), "device-sensor-updated", obj("serial_number", serial, "deviceid", str(d, "_id"),
                "property", "info", "value", list(obj("id", nodeId, "type", type))));
    }

    /** A node reports values (rssi and data, or rssi, temp and humi): stored, sensor-updated pushed. */
    public synchronized void pushSensorValue(String serial, int nodeId, Map<String, ? extends Number> value) {
        JsonObject d = deviceBySerial(serial);
        JsonObject s = sensor(d, nodeId);
        JsonObject v = new JsonObject();
        for (Map.Entry<String, ? extends Number> e : value.entrySet()) v.addProperty(e.getKey(), e.getValue());
        if (s != null) {
            if (value.containsKey("rssi")) s.addProperty("rssi", value.get("rssi").intValue());
            int type = num(s, "type");
            s.add("values", type == 1 || type == 2 ? list(obj("type", type == 1 ? "door" : "pir", "value", floatOf(value.get("data"))))
                    : type == 4 ? list(obj("type", "temp", "value", floatOf(value.get("temp"))), obj("type", "humi", "value", floatOf(value.get("humi"))))
                    : new JsonArray());
        }
        push(users(d), "sensor-updated", obj("serial_number", serial, "deviceid", str(d, "_id"), "nodeid", nodeId,
                "property", "value", "value", v));
    }

    // ---- HTTP

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        if ("websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new Sock());
        }
        HttpUrl url = r.getRequestUrl();
        Map<String, String> a = new HashMap<>();
        for (String n : url.queryParameterNames()) a.put(n, url.queryParameter(n));
        String type = r.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : r.getBody().clone().readUtf8().split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) a.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        List<String> p = new ArrayList<>(url.pathSegments());
        p.remove("");
        synchronized (this) {
            MockResponse open = openRoute(r.getMethod(), String.join("/", p), a);
            if (open != null) return open;
            H h = p.size() > 1 && p.get(0).equals("api") ? route(r.getMethod(), p, a) : null;
            if (h == null) return new MockResponse().setResponseCode(404).setBody("Not found");
            String uid = a.get("token") == null ? null : tokens.get(a.get("token"));
            if (uid == null) return res(obj("success", false, "code", CODE_TOKEN_EXPIRED, "message", "Token expired", "token_expired", true));
            return h.run(uid);
        }
    }

    /** Paths answered without a token. */
    private MockResponse openRoute(String m, String path, Map<String, String> a) {
        if (path.equals("wifisave")) {
            wifiSsid = a.get("s");
            wifiPassword = a.get("p");
            return new MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<html><body>Saved. Connecting to the new network.</body></html>");
        }
        if (!"POST".equals(m)) return null;
        switch (path) {
            case "api/accounts/Register":
                if (empty(a.get("email")) || empty(a.get("password"))) return fail(CODE_BAD_REQUEST, "Email and password are required");
                if (accountByEmail(a.get("email")) != null) return fail(CODE_EMAIL_TAKEN, "This email is already registered");
                return done("access_token", issueToken(newAccount(a.get("name"), a.get("email"), a.get("password"), null, null)));
            case "api/accounts/login":
                JsonObject acc = accountByEmail(a.get("Email"));
                if (acc == null || a.get("Password") == null || !a.get("Password").equals(str(acc, "password"))) {
                    return fail(CODE_WRONG_LOGIN, "Wrong email or password");
                }
                return loggedIn(acc);
            case "api/accounts/loginWithfacebook":
                return loginFacebook(a);
            case "api/accounts/forgotPassword":
                if (accountByEmail(a.get("email")) == null) return fail(CODE_NO_ACCOUNT, "No account with this email");
                forgotPasswordEmails.add(a.get("email"));
                return done();
            case "api/fcms/logout":
                // Answered whatever the token: the app sends it together with logout.
                fcmTokens.remove(a.get("device_id"));
                return done();
            default:
                return null;
        }
    }

    /** Paths that need a valid token; null for an unknown path. */
    private H route(String m, List<String> p, Map<String, String> a) {
        int n = p.size();
        String s2 = seg(p, 2), s3 = seg(p, 3), s4 = seg(p, 4), s5 = seg(p, 5);
        boolean get = "GET".equals(m), post = "POST".equals(m);
        switch (p.get(1)) {
            case "accounts":
                if (get && n == 3 && s2.equals("getUser")) return u -> done("user", user(u));
                if (get && n == 3 && s2.equals("verifyToken")) return u -> done();
                if (get && n == 3 && s2.equals("getaccountwithemail")) return u -> findAccounts(u, a.get("email"));
                if (post && n == 3 && s2.equals("changePassword")) return u -> changePassword(u, a);
                if (post && n == 3 && s2.equals("logout")) return u -> {
                    tokens.remove(a.get("token"));
                    return done();
                };
                return null;
            case "fcms":
                if (post && n == 2) return u -> addFcm(u, a);
                return null;
            case "devices":
                if (get && n == 2) return this::listDevices;
                if (get && n == 3 && s2.equals("registereddevices")) return u -> registered(u, array(a.get("device_ids")), true);
                if (get && n == 3 && s2.equals("registered")) return u -> registered(u, list(a.get("device_id")), false);
                if (post && n == 3) return s2.equals("add") ? u -> addDevice(u, a) : u -> updateDevice(u, s2, a);
                if (post && n == 5 && (s3.equals("pair") || s3.equals("unpair"))) return u -> pair(u, s2, toInt(s4, -1), a, s3.equals("pair"));
                if (post && n == 4) return deviceAction(s2, s3, a);
                return null;
            case "groups":
                if (get && n == 2) return u -> done("groups", ownedBy(groups, "user_owned", u));
                if (post && n == 3) return u -> saveGroup(u, s2.equals("add") ? null : s2, a.get("name"));
                if (post && n == 4 && s3.equals("delete")) return u -> deleteGroup(u, s2);
                return null;
            case "customdevices":
                if (get && n == 2) return this::listCustomDevices;
                if (post && n == 3) return u -> saveCustomDevice(u, s2.equals("add") ? null : s2, a);
                if (post && n == 4 && s3.equals("delete")) return u -> deleteOwned(customDevices, "owner_id", u, s2);
                return null;
            case "sensordevices":
                if (post && n == 2) return u -> addDevice(u, a);
                if (post && n == 3) return u -> updateDevice(u, s2, a);
                if (post && n == 4 && s3.equals("remove")) return u -> deleteDevice(u, s2);
                if (post && n == 4 && s3.equals("refresh")) return u -> devices.containsKey(s2) && visible(devices.get(s2), u)
                        ? done() : fail(CODE_NOT_FOUND, "Device not found");
                if (post && n == 5 && s3.equals("nodes")) return u -> sensorNode(u, s2, toInt(s4, -1), a.get("name"), false);
                if (post && n == 6 && s3.equals("nodes") && s5.equals("remove")) return u -> sensorNode(u, s2, toInt(s4, -1), null, true);
                return null;
            case "ir":
                if (get && n == 3 && s2.equals("devices")) return this::listIR;
                if (get && n == 3 && s2.equals("supportdevices")) return u -> done("devices", supportDevices.deepCopy());
                if (!post || !s2.equals("devices")) return null;
                if (n == 3) return u -> addIR(u, a);
                if (n == 5 && s3.equals("delete") && s4.equals("all")) return u -> {
                    irDevices.values().removeIf(ir -> u.equals(str(ir, "owner")));
                    return done();
                };
                if (n == 4) return u -> updateIR(u, s3, a);
                if (n == 5 && s4.equals("delete")) return u -> deleteOwned(irDevices, "owner", u, s3);
                if (n == 5 && s4.equals("raws")) return u -> addRaw(u, s3, a);
                if (n == 6 && s4.equals("raws") && s5.equals("delete")) return u -> deleteRaw(u, s3, a.get("key"));
                return null;
            case "rules":
                if (get && n == 4 && s2.equals("conditions") && s3.equals("device")) return u -> listRules(u, null, null);
                if (get && n == 4 && s2.equals("devices")) return u -> listRules(u, s3, a.get("node_index"));
                if (post && n == 2) return u -> saveRule(u, null, a);
                if (post && n == 7 && s2.equals("devices") && s4.equals("connections") && seg(p, 6).equals("add")) {
                    return u -> addTimer(u, s3, toInt(s5, -1), a);
                }
                if (post && n == 3) return u -> saveRule(u, s2, a);
                if (post && n == 4 && s3.equals("enable")) return u -> enableRule(u, s2, a.get("enable"));
                if (post && n == 4 && s3.equals("delete")) return u -> deleteOwned(rules, "owner", u, s2);
                return null;
            case "scenes":
                if (get && n == 2) return u -> done("data", ownedBy(scenes, "owner", u));
                if (post && n == 2) return u -> saveScene(u, null, a);
                if (post && n == 3 && s2.equals("deleteAll")) return u -> {
                    scenes.values().removeIf(s -> u.equals(str(s, "owner")));
                    return done();
                };
                if (post && n == 4 && s3.equals("update")) return u -> saveScene(u, s2, a);
                if (post && n == 4 && s3.equals("delete")) return u -> deleteOwned(scenes, "owner", u, s2);
                return null;
            default:
                return null;
        }
    }

    // ---- accounts

    private MockResponse loggedIn(JsonObject acc) {
        String id = str(acc, "_id");
        return res(merge(success(), "access_token", issueToken(id), "user_id", id, "isShortInfo", false));
    }

    private MockResponse loginFacebook(Map<String, String> a) {
        String fbid = a.get("fbid");
        if (empty(a.get("fbtoken")) || empty(fbid)) return fail(CODE_BAD_REQUEST, "Facebook token and id are required");
        JsonObject acc = null;
        for (JsonObject x : accounts.values()) {
            if (fbid.equals(str(x, "fbid"))) acc = x;
        }
        if (acc == null) acc = accountByEmail(a.get("email"));
        if (acc == null) {
            String avatar = a.containsKey("avatar ") ? a.get("avatar ") : a.get("avatar");
            acc = accounts.get(newAccount(a.get("fbName"), a.get("email"), null, avatar, fbid));
        }
        acc.addProperty("fbid", fbid);
        return loggedIn(acc);
    }

    private MockResponse changePassword(String uid, Map<String, String> a) {
        JsonObject acc = accounts.get(uid);
        String old = a.get("oldpassword");
        if (old == null || !old.equals(str(acc, "password"))) return fail(CODE_WRONG_LOGIN, "The old password is wrong");
        if (empty(a.get("newpassword"))) return fail(CODE_BAD_REQUEST, "A new password is required");
        acc.addProperty("password", a.get("newpassword"));
        return done();
    }

    /** Other accounts whose email contains the text. */
    private MockResponse findAccounts(String uid, String email) {
        JsonArray users = new JsonArray();
        String q = email == null ? "" : email.trim().toLowerCase();
        for (JsonObject acc : accounts.values()) {
            String e = str(acc, "email");
            if (!q.isEmpty() && e != null && e.toLowerCase().contains(q) && !uid.equals(str(acc, "_id"))) users.add(user(str(acc, "_id")));
        }
        return done("users", users);
    }

    private MockResponse addFcm(String uid, Map<String, String> a) {
        if (empty(a.get("device_id")) || empty(a.get("fcm_token"))) return fail(CODE_BAD_REQUEST, "device_id and fcm_token are required");
        JsonObject o = obj("user_id", uid);
        for (Map.Entry<String, String> e : a.entrySet()) o.addProperty(e.getKey(), e.getValue());
        fcmTokens.put(a.get("device_id"), o);
        return done();
    }

    // ---- devices

    private MockResponse listDevices(String uid) {
        JsonArray list = new JsonArray(), sensors = new JsonArray();
        for (JsonObject d : devices.values()) {
            if (visible(d, uid)) (num(d, "type") == 13 ? sensors : list).add(render(d));
        }
        return res(merge(success(), "devices", list, "sensors", sensors));
    }

    private MockResponse registered(String uid, JsonArray serials, boolean many) {
        if (serials == null) return fail(CODE_BAD_REQUEST, "device_ids must be a JSON array");
        JsonArray data = new JsonArray();
        for (JsonElement e : serials) {
            JsonObject d = deviceBySerial(e.getAsString());
            data.add(obj("serial_number", e.getAsString(), "registered", d != null, "owner", d != null && uid.equals(str(d, "owner_id"))));
        }
        return done("data", many ? data : data.size() > 0 ? data.get(0) : JsonNull.INSTANCE);
    }

    /** api/devices/add and api/sensordevices (the app calls both for a sensor centre): a serial the caller already owns is updated. */
    private MockResponse addDevice(String uid, Map<String, String> a) {
        String serial = a.get("serial_number");
        if (empty(serial) || empty(a.get("name"))) return fail(CODE_BAD_REQUEST, "serial_number and name are required");
        JsonObject d = deviceBySerial(serial);
        if (d != null && !uid.equals(str(d, "owner_id"))) return fail(CODE_REGISTERED, "This device is registered to another account");
        if (d == null) {
            d = obj("_id", newId(), "serial_number", serial, "owner_id", uid, "enable", true, "status", true, "created_at", now(),
                    "__v", 0, "tags", new JsonArray(), "connections", new JsonArray(), "shares", new JsonArray());
            devices.put(str(d, "_id"), d);
        }
        d.addProperty("type", toInt(a.get("type"), 0));
        if (num(d, "type") == 13 && !d.has("sensors")) d.add("sensors", new JsonArray());
        MockResponse bad = applyDeviceFields(d, a);
        return bad != null ? bad : done("deviceId", str(d, "_id"));
    }

    /** api/devices/{id} and api/sensordevices/{id}. */
    private MockResponse updateDevice(String uid, String id, Map<String, String> a) {
        MockResponse bad = denied(devices.get(id), "owner_id", uid);
        if (bad == null) bad = applyDeviceFields(devices.get(id), a);
        return bad != null ? bad : done("deviceId", id);
    }

    /** name, group ("" or absent: none), tags (comma-joined), connections ([{type,value,index,name,pair}]; values kept by index). */
    private MockResponse applyDeviceFields(JsonObject d, Map<String, String> a) {
        if (a.containsKey("connections")) {
            JsonArray in = array(a.get("connections"));
            if (in == null) return fail(CODE_BAD_REQUEST, "connections must be a JSON array");
            JsonArray out = new JsonArray();
            for (JsonElement e : in) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                JsonObject old = connection(d, num(c, "index"));
                c.addProperty("_id", old != null ? str(old, "_id") : newId());
                for (String k : new String[]{"value", "subvalue", "mode", "mode_value"}) {
                    if (old != null && old.has(k)) c.add(k, old.get(k));
                    else if (!k.equals("mode_value")) c.addProperty(k, 0);
                }
                if (c.has("pair") && !c.get("pair").isJsonObject()) c.remove("pair");
                out.add(c);
            }
            d.add("connections", out);
        }
        if (a.containsKey("name")) d.addProperty("name", a.get("name"));
        d.addProperty("group_id", empty(a.get("group")) ? null : a.get("group"));
        if (a.containsKey("tags")) {
            JsonArray tags = new JsonArray();
            for (String t : a.get("tags").split(",")) {
                if (!t.trim().isEmpty()) tags.add(t.trim());
            }
            d.add("tags", tags);
        }
        d.addProperty("updated_at", now());
        return null;
    }

    private H deviceAction(String id, String action, Map<String, String> a) {
        switch (action) {
            case "delete":
                return u -> deleteDevice(u, id);
            case "enable":
                return u -> {
                    MockResponse bad = denied(devices.get(id), "owner_id", u);
                    if (bad != null) return bad;
                    boolean on = "1".equals(a.get("enable")) || "true".equals(a.get("enable"));
                    devices.get(id).addProperty("enable", on);
                    pushDevice(devices.get(id), "enable", on);
                    return done();
                };
            case "share":
                return u -> share(u, id, a.get("user_id"), a.get("role"), true);
            case "changeRoleToUser":
                return u -> share(u, id, a.get("uid"), a.get("role"), false);
            case "unshare":
            case "unshareForSharedUser":
                return u -> unshare(u, id, a.get("user_id"));
            default:
                return null;
        }
    }

    private MockResponse deleteDevice(String uid, String id) {
        MockResponse res = deleteOwned(devices, "owner_id", uid, id);
        for (JsonObject c : customDevices.values()) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("connections")) {
                if (devices.containsKey(str(e.getAsJsonObject(), "device"))) kept.add(e);
            }
            c.add("connections", kept);
        }
        return res;
    }

    private MockResponse share(String uid, String id, String userId, String role, boolean add) {
        JsonObject d = devices.get(id);
        MockResponse bad = denied(d, "owner_id", uid);
        if (bad != null) return bad;
        if (userId == null || !accounts.containsKey(userId) || userId.equals(uid)) return fail(CODE_NO_ACCOUNT, "No such user");
        JsonObject s = share(d, userId);
        if (s == null && !add) return fail(CODE_NOT_FOUND, "The device is not shared with this user");
        if (s == null) {
            s = obj("_id", newId(), "user_id", userId, "shared_at", now());
            d.getAsJsonArray("shares").add(s);
        }
        s.addProperty("role", toInt(role, 0));
        return done();
    }

    /** The owner removes a user, or a user leaves a device shared with them. */
    private MockResponse unshare(String uid, String id, String userId) {
        JsonObject d = devices.get(id);
        if (d == null) return fail(CODE_NOT_FOUND, "Device not found");
        if (!uid.equals(str(d, "owner_id")) && !uid.equals(userId)) return fail(CODE_NO_PERMISSION, "Not allowed");
        JsonObject s = userId == null ? null : share(d, userId);
        if (s == null) return fail(CODE_NOT_FOUND, "The device is not shared with this user");
        d.getAsJsonArray("shares").remove(s);
        return done();
    }

    /** Pairs (or unpairs) connection index of device id with connection "index" of device "device_id", both ways. */
    private MockResponse pair(String uid, String id, int index, Map<String, String> a, boolean pair) {
        JsonObject d = devices.get(id), other = devices.get(a.get("device_id"));
        MockResponse bad = denied(d, "owner_id", uid);
        if (bad != null) return bad;
        int otherIndex = toInt(a.get("index"), -1);
        JsonObject c = connection(d, index);
        JsonObject oc = other == null || !visible(other, uid) ? null : connection(other, otherIndex);
        if (c == null || oc == null) return fail(CODE_NOT_FOUND, "Connection not found");
        JsonObject back = obj("device_id", id, "index", index);
        if (pair) {
            c.add("pair", obj("device_id", a.get("device_id"), "index", otherIndex));
            oc.add("pair", back);
        } else {
            c.remove("pair");
            if (back.equals(oc.get("pair"))) oc.remove("pair");
        }
        return done();
    }

    /** Renames or removes a node of a sensor centre. */
    private MockResponse sensorNode(String uid, String id, int nodeId, String name, boolean remove) {
        JsonObject d = devices.get(id);
        MockResponse bad = denied(d, "owner_id", uid);
        if (bad != null) return bad;
        JsonObject s = d.has("sensors") ? sensor(d, nodeId) : null;
        if (s == null) return fail(CODE_NOT_FOUND, "Sensor not found");
        if (remove) d.getAsJsonArray("sensors").remove(s);
        else if (empty(name)) return fail(CODE_BAD_REQUEST, "A name is required");
        else s.addProperty("name", name);
        return done();
    }

    // ---- groups

    /** Adds (id null) or renames a group. */
    private MockResponse saveGroup(String uid, String id, String name) {
        MockResponse bad = id == null ? null : denied(groups.get(id), "user_owned", uid);
        if (bad != null) return bad;
        if (empty(name)) return fail(CODE_BAD_REQUEST, "A name is required");
        if (id == null) {
            id = newId();
            groups.put(id, obj("_id", id, "description", "", "user_owned", uid, "created_at", now(), "__v", 0));
        }
        groups.get(id).addProperty("name", name);
        return done("group_id", id);
    }

    private MockResponse deleteGroup(String uid, String id) {
        MockResponse res = deleteOwned(groups, "user_owned", uid, id);
        for (JsonObject d : devices.values()) {
            if (!groups.containsKey(id) && id.equals(str(d, "group_id"))) d.add("group_id", JsonNull.INSTANCE);
        }
        return res;
    }

    // ---- custom devices

    private MockResponse listCustomDevices(String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject c : customDevices.values()) {
            if (!uid.equals(str(c, "owner_id"))) continue;
            JsonArray conns = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("connections")) {
                JsonObject d = devices.get(str(e.getAsJsonObject(), "device"));
                if (d != null) conns.add(merge(e.getAsJsonObject().deepCopy(), "device", render(d)));
            }
            JsonObject o = merge(c.deepCopy(), "owned_user", user(uid), "connections", conns);
            o.remove("owner_id");
            list.add(o);
        }
        return done("devices", list);
    }

    /** Adds (id null) or updates a custom device; connections = [{device,nodeIndex}]. */
    private MockResponse saveCustomDevice(String uid, String id, Map<String, String> a) {
        MockResponse bad = id == null ? null : denied(customDevices.get(id), "owner_id", uid);
        if (bad != null) return bad;
        if (id == null && empty(a.get("name"))) return fail(CODE_BAD_REQUEST, "A name is required");
        JsonArray in = a.containsKey("connections") ? array(a.get("connections")) : new JsonArray();
        if (in == null) return fail(CODE_BAD_REQUEST, "connections must be a JSON array");
        JsonArray conns = new JsonArray();
        for (JsonElement e : in) {
            JsonObject s = e.getAsJsonObject();
            JsonObject d = devices.get(str(s, "device"));
            if (d == null || !visible(d, uid)) return fail(CODE_NOT_FOUND, "Device not found");
            conns.add(obj("_id", newId(), "device", str(s, "device"), "nodeIndex", num(s, "nodeIndex")));
        }
        if (id == null) {
            id = newId();
            customDevices.put(id, obj("_id", id, "owner_id", uid, "status", false, "created_at", now(), "__v", "0", "connections", conns));
        }
        JsonObject c = customDevices.get(id);
        if (a.containsKey("name")) c.addProperty("name", a.get("name"));
        if (a.containsKey("connections")) c.add("connections", conns);
        c.addProperty("updated_at", now());
        return done("id", id);
    }

    // ---- IR remotes

    private boolean irVisible(JsonObject ir, String uid) {
        JsonObject hub = devices.get(str(ir, "hub_id"));
        return uid.equals(str(ir, "owner")) || (hub != null && visible(hub, uid));
    }

    private MockResponse listIR(String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject ir : irDevices.values()) {
            if (!irVisible(ir, uid)) continue;
            JsonObject o = ir.deepCopy();
            o.remove("support_id");
            o.remove("hub_id");
            JsonObject support = support(str(ir, "support_id"));
            o.addProperty("supported", support != null);
            if (support != null) o.add("device_support", support);
            JsonObject hub = devices.get(str(ir, "hub_id"));
            if (hub != null) o.add("device_id", obj("_id", str(hub, "_id"), "name", str(hub, "name"), "serial_number", str(hub, "serial_number")));
            list.add(o);
        }
        return done("devices", list);
    }

    /** Fields name, device_id (hub), device_type, raws, device_support (a supportDevices id). */
    private MockResponse addIR(String uid, Map<String, String> a) {
        if (empty(a.get("name"))) return fail(CODE_BAD_REQUEST, "A name is required");
        String hub = a.get("device_id");
        if (!empty(hub) && !isHub(hub, uid)) return fail(CODE_NOT_FOUND, "IR hub not found");
        JsonObject support = support(a.get("device_support"));
        if (!empty(a.get("device_support")) && support == null) return fail(CODE_NOT_FOUND, "Model not supported");
        JsonArray raws = a.containsKey("raws") ? array(a.get("raws")) : new JsonArray();
        if (raws == null) return fail(CODE_BAD_REQUEST, "raws must be a JSON array");
        String id = newId();
        int typeCode = support == null ? 0 : num(support.getAsJsonObject("device_type"), "type_code");
        irDevices.put(id, obj("id", id, "name", a.get("name"), "device_type", toInt(a.get("device_type"), typeCode), "owner", uid,
                "support_id", support == null ? null : str(support, "id"), "hub_id", empty(hub) ? null : hub,
                "raws", withIds(raws), "created_at", now(), "updated_at", now()));
        return done("id", id);
    }

    private MockResponse updateIR(String uid, String id, Map<String, String> a) {
        JsonObject ir = irDevices.get(id);
        MockResponse bad = denied(ir, "owner", uid);
        if (bad != null) return bad;
        String hub = a.get("device_id");
        if (!empty(hub) && !isHub(hub, uid)) return fail(CODE_NOT_FOUND, "IR hub not found");
        if (a.containsKey("name")) ir.addProperty("name", a.get("name"));
        if (!empty(hub)) ir.addProperty("hub_id", hub);
        ir.addProperty("updated_at", now());
        return done();
    }

    /** Adds a raw code, or replaces the one with the same key; answers key, name, value. */
    private MockResponse addRaw(String uid, String id, Map<String, String> a) {
        JsonObject ir = irDevices.get(id);
        MockResponse bad = denied(ir, "owner", uid);
        if (bad != null) return bad;
        String key = a.get("key");
        if (empty(key) || empty(a.get("value"))) return fail(CODE_BAD_REQUEST, "key and value are required");
        JsonObject raw = raw(ir, key);
        if (raw == null) {
            raw = obj("_id", newId(), "key", key);
            ir.getAsJsonArray("raws").add(raw);
        }
        merge(raw, "name", a.get("name"), "value", a.get("value"));
        return res(merge(success(), "key", key, "name", a.get("name"), "value", a.get("value")));
    }

    private MockResponse deleteRaw(String uid, String id, String key) {
        JsonObject ir = irDevices.get(id);
        MockResponse bad = denied(ir, "owner", uid);
        if (bad != null) return bad;
        JsonObject raw = key == null ? null : raw(ir, key);
        if (raw == null) return fail(CODE_NOT_FOUND, "No raw with this key");
        ir.getAsJsonArray("raws").remove(raw);
        return done();
    }

    private boolean isHub(String id, String uid) {
        JsonObject d = devices.get(id);
        return d != null && num(d, "type") == 10 && visible(d, uid);
    }

    private static JsonObject raw(JsonObject ir, String key) {
        for (JsonElement e : ir.getAsJsonArray("raws")) {
            if (key.equalsIgnoreCase(str(e.getAsJsonObject(), "key"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject support(String id) {
        for (JsonElement e : supportDevices) {
            if (id != null && id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    /** One air conditioner model; the AC screen steps through the values of each param key. */
    private static JsonArray supportCatalogue() {
        JsonArray params = list(
                param("power", "Power", 0, values("0", "off", "1", "on")),
                param("temp", "Temperature", 1, list(obj("vtype", 2, "min", 16, "max", 30))),
                param("mode", "Mode", 2, values("0", "auto", "1", "cool", "2", "dry", "3", "fan", "4", "heat")),
                param("fan", "Fan", 3, values("0", "auto", "1", "low", "2", "medium", "3", "high")),
                param("swing", "Swing", 4, values("0", "off", "1", "on")));
        return list(obj("id", "irsupport-1", "name", "CoolAir Inverter", "device_code", "020001", "supported", true,
                "branch", obj("_id", "irbranch-1", "name", "CoolAir"),
                "device_type", obj("_id", "irtype-ac", "name", "Air conditioner", "type_code", 2),
                "param", obj("id", "irparam-1", "key", "ac_coolair_1", "params", params),
                "metadatas", new JsonArray()));
    }

    private static JsonObject param(String key, String title, int row, JsonArray values) {
        return obj("_id", "irkey-" + key, "key", key, "title", title, "column_idx", 0, "row_idx", row, "special", false, "values", values);
    }

    private static JsonArray values(String... valueTitle) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < valueTitle.length; i += 2) list.add(obj("vtype", 1, "value", valueTitle[i], "title", valueTitle[i + 1]));
        return list;
    }

    // ---- rules and timers (a timer is a rule with a time condition, c_type 0)

    /** deviceId null: the rules (no time condition); else the timers acting on that device (and node index). */
    private MockResponse listRules(String uid, String deviceId, String nodeIndex) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rules.values()) {
            boolean timer = false, match = false;
            for (JsonElement e : r.getAsJsonArray("conditions")) timer |= num(e.getAsJsonObject(), "c_type") == 0;
            for (JsonElement e : deviceId == null ? new JsonArray() : r.getAsJsonArray("actions")) {
                JsonObject act = e.getAsJsonObject();
                if (!deviceId.equals(str(act, "device_id"))) continue;
                match |= nodeIndex == null;
                JsonElement idx = act.get("node_index");
                for (JsonElement i : idx instanceof JsonArray ? (JsonArray) idx : new JsonArray()) {
                    match |= i.isJsonPrimitive() && i.getAsInt() == toInt(nodeIndex, -1);
                }
            }
            if (uid.equals(str(r, "owner")) && (deviceId == null ? !timer : timer && match)) list.add(r.deepCopy());
        }
        return done("rules", list);
    }

    /** Fields name, time_value ({"d","h","m"}), a_value, repeat. */
    private MockResponse addTimer(String uid, String deviceId, int index, Map<String, String> a) {
        JsonObject d = devices.get(deviceId);
        if (d == null || !visible(d, uid) || connection(d, index) == null) return fail(CODE_NOT_FOUND, "Connection not found");
        JsonElement time = a.get("time_value") == null ? null : parse(a.get("time_value"));
        if (time == null || !time.isJsonObject()) return fail(CODE_BAD_REQUEST, "time_value is required");
        Map<String, String> fields = new HashMap<>(a);
        fields.put("conditions", list(obj("c_type", 0, "c_data", obj("value", time).toString(), "c_index", 0,
                "node_index", new JsonArray(), "finished", false)).toString());
        fields.put("actions", list(obj("a_type", 1, "device_id", deviceId, "node_index", list(index),
                "a_data", obj("value", toInt(a.get("a_value"), 0)).toString(), "success", false)).toString());
        fields.put("repeat", "true".equals(a.get("repeat")) ? "true" : "false");
        return saveRule(uid, null, fields);
    }

    /** Creates (id null) or updates a rule from the fields name, conditions, actions, repeat. */
    private MockResponse saveRule(String uid, String id, Map<String, String> a) {
        MockResponse bad = id == null ? null : denied(rules.get(id), "owner", uid);
        if (bad != null) return bad;
        JsonArray conds = array(a.get("conditions")), acts = array(a.get("actions"));
        if ((a.containsKey("conditions") && conds == null) || (a.containsKey("actions") && acts == null)) {
            return fail(CODE_BAD_REQUEST, "conditions and actions must be JSON arrays");
        }
        if (id == null && (empty(a.get("name")) || conds == null || conds.size() == 0 || acts == null || acts.size() == 0)) {
            return fail(CODE_BAD_REQUEST, "name, conditions and actions are required");
        }
        if (id == null) {
            id = newId();
            rules.put(id, obj("_id", id, "owner", uid, "status", 1, "repeat", "false", "created_at", now(), "__v", 0));
        }
        JsonObject r = rules.get(id);
        if (a.containsKey("name")) r.addProperty("name", a.get("name"));
        if (a.containsKey("repeat")) r.addProperty("repeat", a.get("repeat"));
        if (conds != null) r.add("conditions", withIds(conds));
        if (acts != null) r.add("actions", withIds(acts));
        r.addProperty("updated_at", now());
        return done("id", id);
    }

    private MockResponse enableRule(String uid, String id, String enable) {
        MockResponse bad = denied(rules.get(id), "owner", uid);
        if (bad != null) return bad;
        rules.get(id).addProperty("status", "1".equals(enable) || "true".equals(enable) ? 1 : 0);
        return done();
    }

    // ---- scenes

    /** Creates (id null) or updates a scene; scenes = [{name,delay,device_id,actions:[{index,value}]}]. */
    private MockResponse saveScene(String uid, String id, Map<String, String> a) {
        MockResponse bad = id == null ? null : denied(scenes.get(id), "owner", uid);
        if (bad != null) return bad;
        JsonArray subs = array(a.get("scenes"));
        if (a.containsKey("scenes") && subs == null) return fail(CODE_BAD_REQUEST, "scenes must be a JSON array");
        if (id == null && (empty(a.get("name")) || subs == null)) return fail(CODE_BAD_REQUEST, "name and scenes are required");
        if (id == null) {
            id = newId();
            scenes.put(id, obj("_id", id, "owner", uid, "created_at", now()));
        }
        if (a.containsKey("name")) scenes.get(id).addProperty("name", a.get("name"));
        if (subs != null) scenes.get(id).add("scenes", withIds(subs));
        return done("id", id);
    }

    // ---- WebSocket

    private class Sock extends WebSocketListener {
        WebSocket ws;
        String user;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (CloudServer.this) {
                ws = webSocket;
                mSockets.add(this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            onSocketMessage(this, text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            drop(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            drop(this);
        }
    }

    private synchronized void drop(Sock s) {
        mSockets.remove(s);
    }

    private synchronized void onSocketMessage(Sock s, String text) {
        JsonElement e = parse(text);
        if (!(e instanceof JsonObject)) return;
        JsonObject m = (JsonObject) e;
        socketMessages.add(m);
        String type = str(m, "type");
        JsonObject d = m.get("data") instanceof JsonObject ? m.getAsJsonObject("data") : new JsonObject();
        if ("connection".equals(type)) {
            s.user = str(d, "user_id");
        } else if ("vg:control".equals(type)) {
            send(s, "vg:control:response", control(d));
        } else if ("vg:ir:control".equals(type)) {
            send(s, "ir:response:control", irControl(d));
        } else if ("vg:ir:learn".equals(type)) {
            irLearn(s, d);
        }
    }

    /** {"tk","uid","deviceid":serial,"nodeindex":"i"|"*","property":"value"|"subvalue"|"custom","value"[,"mode"]}. */
    private JsonObject control(JsonObject d) {
        String uid = tokens.get(String.valueOf(str(d, "tk")));
        if (uid == null) return obj("code", CODE_TOKEN_EXPIRED, "message", "Token expired");
        JsonObject dev = deviceBySerial(str(d, "deviceid"));
        if (dev == null || !visible(dev, uid)) return obj("code", CODE_NOT_FOUND, "message", "Device not found");
        JsonObject share = share(dev, uid);
        if (share != null && num(share, "role") != 1) return obj("code", CODE_NO_PERMISSION, "message", "No permission to control");
        if (!bool(dev, "status")) return obj("code", CODE_OFFLINE, "message", "Device is offline");
        String node = str(d, "nodeindex"), value = str(d, "value");
        String key = "subvalue".equals(str(d, "property")) ? "subvalue" : "value";
        Integer mode = d.has("mode") ? num(d, "mode") : null;
        List<JsonObject> targets = new ArrayList<>();
        for (JsonElement e : dev.getAsJsonArray("connections")) {
            if ("*".equals(node) || String.valueOf(num(e.getAsJsonObject(), "index")).equals(node)) targets.add(e.getAsJsonObject());
        }
        if (targets.isEmpty() || value == null) return obj("code", CODE_NOT_FOUND, "message", "Connection not found");
        for (JsonObject c : targets) {
            Float v = parseValue(value, mode, c.get(key));
            if (v == null) return obj("code", CODE_BAD_REQUEST, "message", "Bad value");
            c.addProperty(key, v);
            if (mode != null) merge(c, "mode", mode, "mode_value", "$" + mode + "$" + value);
            pushConnection(dev, c, key);
        }
        return obj("code", CODE_SUCCESS, "message", "OK");
    }

    /** "1" gives 1 and "$045$" 45; with a mode (RGB), mode 1 "RRGGBB" and mode 2 "NNN"+"RRGGBB"… give the colour. */
    private static Float parseValue(String value, Integer mode, JsonElement previous) {
        String v = value.replace("$", "");
        try {
            if (mode == null) return Float.parseFloat(v);
            if (mode == 1 && v.length() >= 6) return (float) Integer.parseInt(v.substring(0, 6), 16);
            if (mode == 2 && v.length() >= 9) return (float) Integer.parseInt(v.substring(3, 9), 16);
            return previous == null ? 0f : previous.getAsFloat();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Null when the hub (serial_number) and the remote exist for the token's user, else the failure. */
    private JsonObject irCheck(String uid, JsonObject hub, JsonObject ir) {
        if (uid == null) return obj("code", CODE_TOKEN_EXPIRED, "message", "Token expired");
        if (hub == null || !isHub(str(hub, "_id"), uid) || ir == null || !irVisible(ir, uid)) {
            return obj("code", CODE_NOT_FOUND, "message", "IR hub or remote not found");
        }
        return bool(hub, "status") ? null : obj("code", CODE_OFFLINE, "message", "IR hub is offline");
    }

    private JsonObject irControl(JsonObject d) {
        JsonObject bad = irCheck(tokens.get(String.valueOf(str(d, "token"))), deviceBySerial(str(d, "serial_number")),
                irDevices.get(String.valueOf(str(d, "ir_id"))));
        return bad != null ? bad : obj("code", CODE_SUCCESS, "message", "OK");
    }

    /** Answers "sent" (code "2") with a request id, then the learned raw (code "5"); a failure has code "0". */
    private void irLearn(Sock s, JsonObject d) {
        JsonObject ir = irDevices.get(String.valueOf(str(d, "deviceid")));
        JsonObject bad = irCheck(tokens.get(String.valueOf(str(d, "token"))), deviceBySerial(str(d, "serial_number")), ir);
        if (bad != null) {
            send(s, "ir:response:learn", merge(bad, "code", "0"));
            return;
        }
        JsonObject r = obj("code", "2", "request_id", UUID.randomUUID().toString(), "device_id", str(ir, "id"));
        send(s, "ir:response:learn", r);
        lastLearnedRaw = learnRaw != null ? learnRaw : (9000 + socketMessages.size()) + ",4500,560,1690,560,560,560,1690,560";
        learnRaw = null;
        send(s, "ir:response:learn", merge(r.deepCopy(), "code", "5", "raw", lastLearnedRaw));
    }

    private void pushConnection(JsonObject dev, JsonObject c, String property) {
        push(users(dev), "connection-updated", obj("user_id", idArray(users(dev)), "serial_number", str(dev, "serial_number"),
                "deviceid", str(dev, "_id"), "nodeindex", num(c, "index"), "property", property, "value", c.get(property).getAsFloat(),
                "mode", num(c, "mode"), "mode_value", str(c, "mode_value")));
    }

    private void pushDevice(JsonObject dev, String property, boolean value) {
        push(users(dev), "device-updated", obj("user_id", idArray(users(dev)), "serial_number", str(dev, "serial_number"),
                "deviceid", str(dev, "_id"), "nodeindex", 0, "property", property, "value", value));
    }

    private void push(List<String> users, String type, JsonObject data) {
        for (Sock s : mSockets) {
            if (s.user != null && users.contains(s.user)) send(s, type, data);
        }
    }

    private static void send(Sock s, String type, JsonObject data) {
        s.ws.send(obj("type", type, "data", data).toString());
    }

    // ---- model helpers

    private String newId() {
        return String.format("5e%022x", ++mSeq);
    }

    private static String now() {
        return Instant.now().toString();
    }

    private String newAccount(String name, String email, String password, String avatar, String fbid) {
        String id = newId();
        accounts.put(id, obj("_id", id, "name", name, "email", email, "password", password, "avatar", avatar, "fbid", fbid));
        return id;
    }

    private String issueToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    private JsonObject accountByEmail(String email) {
        for (JsonObject acc : accounts.values()) {
            if (email != null && email.trim().equalsIgnoreCase(str(acc, "email"))) return acc;
        }
        return null;
    }

    /** The public part of an account: {_id,name,email,avatar}. */
    private JsonElement user(String id) {
        JsonObject acc = id == null ? null : accounts.get(id);
        return acc == null ? JsonNull.INSTANCE
                : obj("_id", acc.get("_id"), "name", acc.get("name"), "email", acc.get("email"), "avatar", acc.get("avatar"));
    }

    private JsonObject deviceBySerial(String serial) {
        for (JsonObject d : devices.values()) {
            if (serial != null && serial.equals(str(d, "serial_number"))) return d;
        }
        return null;
    }

    private static JsonObject connection(JsonObject d, int index) {
        for (JsonElement e : d.getAsJsonArray("connections")) {
            if (num(e.getAsJsonObject(), "index") == index) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject sensor(JsonObject d, int nodeId) {
        for (JsonElement e : d.getAsJsonArray("sensors")) {
            if (num(e.getAsJsonObject(), "node_id") == nodeId) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject share(JsonObject d, String uid) {
        for (JsonElement e : d.getAsJsonArray("shares")) {
            if (uid.equals(str(e.getAsJsonObject(), "user_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean visible(JsonObject d, String uid) {
        return uid.equals(str(d, "owner_id")) || share(d, uid) != null;
    }

    /** The owner and the users the device is shared with. */
    private static List<String> users(JsonObject d) {
        List<String> ids = new ArrayList<>();
        ids.add(str(d, "owner_id"));
        for (JsonElement e : d.getAsJsonArray("shares")) ids.add(str(e.getAsJsonObject(), "user_id"));
        return ids;
    }

    /** The device as the app parses it: owned_user, group and share_users filled in. */
    private JsonObject render(JsonObject d) {
        JsonArray shared = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("shares")) {
            JsonObject s = e.getAsJsonObject();
            shared.add(obj("_id", str(s, "_id"), "user", user(str(s, "user_id")), "role", num(s, "role"), "shared_at", str(s, "shared_at")));
        }
        JsonObject g = groups.get(str(d, "group_id"));
        JsonObject o = merge(d.deepCopy(), "id", str(d, "_id"), "owned_user", user(str(d, "owner_id")),
                "group", g == null ? null : g.deepCopy(), "share_users", shared);
        o.remove("owner_id");
        o.remove("group_id");
        o.remove("shares");
        return o;
    }

    /** Copies of the entries whose owner key holds uid. */
    private static JsonArray ownedBy(Map<String, JsonObject> map, String ownerKey, String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject o : map.values()) {
            if (uid.equals(str(o, ownerKey))) list.add(o.deepCopy());
        }
        return list;
    }

    private JsonArray withIds(JsonArray list) {
        for (JsonElement e : list) {
            if (e instanceof JsonObject && !((JsonObject) e).has("_id")) ((JsonObject) e).addProperty("_id", newId());
        }
        return list;
    }

    /** A failure when o is missing or not owned by uid (ownerKey holds the owner's id), else null. */
    private static MockResponse denied(JsonObject o, String ownerKey, String uid) {
        if (o == null) return fail(CODE_NOT_FOUND, "Not found");
        return uid.equals(str(o, ownerKey)) ? null : fail(CODE_NO_PERMISSION, "Not allowed");
    }

    private static MockResponse deleteOwned(Map<String, JsonObject> map, String ownerKey, String uid, String id) {
        MockResponse bad = denied(map.get(id), ownerKey, uid);
        if (bad != null) return bad;
        map.remove(id);
        return res(merge(success(), "id", id, "deviceId", id, "group_id", id));
    }

    // ---- JSON and HTTP helpers

    /** A JsonObject from key, value pairs (String, Number, Boolean, JsonElement or null values). */
    static JsonObject obj(Object... kv) {
        return merge(new JsonObject(), kv);
    }

    static JsonObject merge(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, (String) v);
        }
        return o;
    }

    /** A JsonArray of the items (JsonElement, Number or String); a null String gives an empty array. */
    static JsonArray list(Object... items) {
        JsonArray a = new JsonArray();
        for (Object v : items) {
            if (v instanceof JsonElement) a.add((JsonElement) v);
            else if (v instanceof Number) a.add((Number) v);
            else if (v != null) a.add((String) v);
        }
        return a;
    }

    private static JsonObject success() {
        return obj("success", true, "code", CODE_SUCCESS, "message", "OK");
    }

    private static MockResponse res(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    private static MockResponse done() {
        return res(success());
    }

    private static MockResponse done(String key, Object value) {
        return res(merge(success(), key, value));
    }

    private static MockResponse fail(int code, String message) {
        return res(obj("success", false, "code", code, "message", message));
    }

    private static JsonArray idArray(List<String> ids) {
        return list(ids.toArray());
    }

    private static Float floatOf(Number n) {
        return n == null ? 0f : n.floatValue();
    }

    private static JsonElement parse(String s) {
        try {
            return new JsonParser().parse(s);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static JsonArray array(String s) {
        JsonElement e = s == null ? null : parse(s);
        return e instanceof JsonArray ? (JsonArray) e : null;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : 0;
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String seg(List<String> p, int i) {
        return i < p.size() ? p.get(i) : "";
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
