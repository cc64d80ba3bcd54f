/*
 * The replacement server (the app's own backends can't be had). One process on 127.0.0.1, routed
 * by path: every path the app's clients call (UserApi, CommonApi, PictureApi, DeviceApi, MaoApi,
 * PayApi) answers here, from data files in stubs/server/data and state kept in memory.
 *
 * It takes the requests exactly as the client's interceptors build them: AddParamsInterceptor's
 * common parameters (JSON body + query on posts, query on gets) with _tid/_sign checked, the token
 * in header authToken; EncryInterceptor's encrypted query/body with the AES key RSA-encrypted in
 * header x-r-a (answered encrypted, with x-r-a: 1). Answers follow the beans' conventions:
 * BaseBean family errorCode 0, BaseResult code 0, BasePayBean code 0, switch family status 200.
 *
 * Start: StubServer.start() (free port) or start(port); baseUrl() is what the host setting
 * (System property fz.server) takes. Membership is granted only through an order that
 * markOrderPaid(orderId) marked paid. The SMS codes it sends are printed to its log.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    /** System property naming the data directory; default stubs/server/data under the working dir. */
    public static final String DATA_DIR_PROPERTY = "fz.server.data";

    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String DEVICE_SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /** One request as the server understood it (after decryption). */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String token;
        public final boolean encrypted;
        public final long time;

        Recorded(String method, String path, Map<String, String> params, String token, boolean encrypted) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.token = token;
            this.encrypted = encrypted;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return method + " /" + path + " " + params;
        }
    }

    private static final class User {
        final int id;
        final int userType; // 0 guest, 1 phone, 2 WeChat
        final String unionId;
        final String phone;
        final String openId;
        final String nickname;
        final Set<String> collects = Collections.synchronizedSet(new LinkedHashSet<>());
        final List<String> used = new CopyOnWriteArrayList<>();
        final Set<String> bought = Collections.synchronizedSet(new LinkedHashSet<>());
        /** memberType -> [startMs, endMs] of each paid order, in payment order. */
        final List<long[]> memberships = new CopyOnWriteArrayList<>();
        final List<Integer> membershipTypes = new CopyOnWriteArrayList<>();

        User(int id, int userType, String unionId, String phone, String openId, String nickname) {
            this.id = id;
            this.userType = userType;
            this.unionId = unionId;
            this.phone = phone;
            this.openId = openId;
            this.nickname = nickname;
        }
    }

    private static final class Order {
        final String orderId;
        final User user;
        final Map<String, Object> product;
        final String payType;
        volatile String state = "UNPAID"; // UNPAID, PAID, CANCELLED

        Order(String orderId, User user, Map<String, Object> product, String payType) {
            this.orderId = orderId;
            this.user = user;
            this.product = product;
            this.payType = payType;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Path dataDir;
    private final ServerCrypto crypto;
    private HttpServer http;
    private String baseUrl;

    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> packs;
    private final Map<String, Integer> switches;
    private final List<Map<String, Object>> baseConfigs;
    private final List<Map<String, Object>> products;
    private final List<Map<String, Object>> popups;

    private final Map<String, Integer> useCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> collectCounts = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, User> guestsByUnionId = new ConcurrentHashMap<>();
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, User> usersByOpenId = new ConcurrentHashMap<>();
    private final Set<String> usedWechatCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>(); // phone -> {code, sentAtMs}
    private final Map<String, String> unionIdsByDevice = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> deviceReports = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, List<Recorded>> requestLog = new ConcurrentHashMap<>();
    private final Set<String> failNext = ConcurrentHashMap.newKeySet();
    private final AtomicInteger userIds = new AtomicInteger(10000);
    private final AtomicInteger orderSeq = new AtomicInteger(0);
    private volatile String lastOrderId;

    private StubServer(Path dataDir) throws Exception {
        this.dataDir = dataDir;
        this.crypto = new ServerCrypto(dataDir.resolve("rsa_private_key.pem"));
        this.categories = readList("categories.json");
        this.packs = readList("packs.json");
        this.switches = new ConcurrentHashMap<>();
        Map<String, Double> sw = gson.fromJson(read("switches.json"), new TypeToken<LinkedHashMap<String, Double>>() {
        }.getType());
        for (Map.Entry<String, Double> e : sw.entrySet()) {
            switches.put(e.getKey(), e.getValue().intValue());
        }
        this.baseConfigs = readList("base_config.json");
        this.products = readList("products.json");
        this.popups = readList("popup.json");
        for (Map<String, Object> p : packs) {
            useCounts.put(str(p.get("id")), num(p.get("useNum")));
            collectCounts.put(str(p.get("id")), num(p.get("collectNum")));
        }
    }

    // ------------------------------------------------------------------ public API

    /** Starts on a free port of 127.0.0.1. */
    public static StubServer start() throws Exception {
        return start(0);
    }

    public static StubServer start(int port) throws Exception {
        return start(port, defaultDataDir());
    }

    public static StubServer start(int port, Path dataDir) throws Exception {
        StubServer server = new StubServer(dataDir);
        server.listen(port);
        return server;
    }

    /** e.g. "http://127.0.0.1:40123/": the value for the host setting fz.server. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** The id of the last order created, or null. */
    public String lastOrderId() {
        return lastOrderId;
    }

    /**
     * Marks an order paid, as the payment provider's notice would: the buyer's membership starts
     * (or is extended). False when there is no such unpaid order.
     */
    public synchronized boolean markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || "PAID".equals(order.state)) {
            return false;
        }
        order.state = "PAID";
        long days = (long) num(order.product.get("days"));
        long start = System.currentTimeMillis();
        for (long[] m : order.user.memberships) {
            start = Math.max(start, m[1]);
        }
        order.user.memberships.add(new long[]{start, start + days * DAY_MS});
        order.user.membershipTypes.add(num(order.product.get("memberType")));
        log("order " + orderId + " paid: user " + order.user.id + " memberType " + num(order.product.get("memberType")));
        return true;
    }

    /** Sets a switch's status (1 on, 0 off) for later switch requests, e.g. mh_general_switch. */
    public void setSwitch(String name, int status) {
        switches.put(name, status);
    }

    /** Answers the next request on a path with HTTP 503, as a brief outage would. */
    public void failNext(String path) {
        failNext.add(stripSlash(path));
    }

    /** Requests received on a path (without leading slash, e.g. "newWallper/wallUseExport"). */
    public List<Recorded> requests(String path) {
        List<Recorded> list = requestLog.get(stripSlash(path));
        return list == null ? Collections.<Recorded>emptyList() : new ArrayList<>(list);
    }

    /** Device report (device/system) received for a union id, or null. */
    public Map<String, String> deviceReport(String unionId) {
        return deviceReports.get(unionId);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port);
        System.out.println("StubServer listening on " + server.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static Path defaultDataDir() {
        String dir = System.getProperty(DATA_DIR_PROPERTY);
        if (dir != null && !dir.isEmpty()) {
            return Paths.get(dir);
        }
        return Paths.get(System.getProperty("user.dir"), "stubs", "server", "data");
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        log("listening on " + baseUrl + " (data " + dataDir + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = stripSlash(ex.getRequestURI().getRawPath());
        try {
            if (path.startsWith("media/") || path.startsWith("pages/")) {
                serveFile(ex, path);
                return;
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String keyHeader = ex.getRequestHeaders().getFirst("x-r-a");
            String aesKey = null;
            Map<String, String> params = new LinkedHashMap<>();
            if (keyHeader != null) {
                aesKey = crypto.decryptKey(keyHeader);
                if ("GET".equals(ex.getRequestMethod())) {
                    if (rawQuery != null && !rawQuery.isEmpty()) {
                        params.putAll(parseForm(ServerCrypto.decrypt(URLDecoder.decode(rawQuery, "UTF-8"), aesKey)));
                    }
                } else if (!body.isEmpty()) {
                    String plain = ServerCrypto.decrypt(body, aesKey);
                    params.putAll(plain.trim().startsWith("{") ? parseJson(plain) : parseForm(plain));
                }
            } else {
                if (rawQuery != null) {
                    params.putAll(parseForm(rawQuery));
                }
                if (!body.isEmpty()) {
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    params.putAll(type != null && type.contains("json") ? parseJson(body) : parseForm(body));
                }
            }
            String token = ex.getRequestHeaders().getFirst("authToken");
            requestLog.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>())
                    .add(new Recorded(ex.getRequestMethod(), path, params, token, aesKey != null));
            log(ex.getRequestMethod() + " /" + path + (aesKey != null ? " (decrypted)" : "") + " " + params);

            Object answer;
            if (failNext.remove(path)) {
                sendJson(ex, 503, error(path, "服务暂不可用"), null);
                return;
            }
            if (params.containsKey("_sign") && !validSign(params.get("_tid"), params.get("_sign"))) {
                sendJson(ex, 403, error(path, "签名错误"), null);
                return;
            }
            answer = route(path, params, token);
            if (answer == null) {
                sendJson(ex, 404, error(path, "no such path: /" + path), null);
                return;
            }
            sendJson(ex, 200, answer, aesKey);
        } catch (Exception e) {
            log("error on /" + path + ": " + e);
            sendJson(ex, 500, error(path, "server error: " + e.getMessage()), null);
        } finally {
            ex.close();
        }
    }

    private Object route(String path, Map<String, String> p, String token) {
        switch (path) {
            case "user/login":
                return login(p);
            case "user/getUserInfo":
                return userInfo(token);
            case "user/loginOut":
                return logout(token);
            case "sms/getVerCode":
                return sendSmsCode(p);
            case "api/config/getDrainageConfigs":
                return drainageConfigs(p);
            case "AppKeeper/GetCommonSwitchList":
                return commonSwitches(p);
            case "AppKeeper/GetBaseConfigValue":
                return baseConfigValue(p);
            case "AdsSwitch/GetSwitch":
                return adsSwitch(p);
            case "device/uid":
                return unionId(p);
            case "device/system":
                return deviceSystem(p);
            case "newWallper/getNewCatesBysource":
                return categories(p);
            case "newWallper/v2/getNewWallPapersByPage":
                return packPage(p, token);
            case "newWallper/wallCollectExport":
                return collect(p, token);
            case "newWallper/wallUseExport":
                return useReport(p, token);
            case "user/getCollectsByPage":
                return userList(p, token, "collects");
            case "user/getUseByPage":
                return userList(p, token, "used");
            case "user/getUserBuyByPage":
                return userList(p, token, "bought");
            case "pay/getProducts":
                return productList(token);
            case "pay/createOrder":
                return createOrder(p, token);
            case "pay/getOrderStatus":
                return orderStatus(p, token);
            case "pay/reportPayStatus":
                return reportPayStatus(p, token);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ user service

    private Map<String, Object> login(Map<String, String> p) {
        int loginType = num(p.get("loginType"));
        User user;
        switch (loginType) {
            case 0: {
                String unionId = nz(p.get("union_id"));
                if (unionId.isEmpty()) {
                    user = newUser(0, "", null, null, null);
                } else {
                    user = guestsByUnionId.computeIfAbsent(unionId, u -> newUser(0, u, null, null, null));
                }
                break;
            }
            case 1: {
                String phone = nz(p.get("phone"));
                String code = nz(p.get("smsVerCode"));
                String[] sent = smsCodes.get(phone);
                if (sent == null || !sent[0].equals(code)) {
                    return bean(1, "验证码错误");
                }
                if (System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_CODE_LIFETIME_MS) {
                    smsCodes.remove(phone);
                    return bean(1, "验证码已过期");
                }
                smsCodes.remove(phone);
                user = usersByPhone.computeIfAbsent(phone, ph -> newUser(1, nz(p.get("union_id")), ph, null,
                        ph.substring(0, 3) + "****" + ph.substring(ph.length() - 4)));
                break;
            }
            case 2: {
                String code = nz(p.get("code"));
                if (code.isEmpty()) {
                    return bean(1, "微信授权失败");
                }
                if (!usedWechatCodes.add(code)) {
                    return bean(1, "微信授权码已使用");
                }
                // The WeChat code stands for the WeChat account that authorised it.
                String openId = "o" + ServerCrypto.md5("wx:" + code).substring(0, 27);
                user = usersByOpenId.computeIfAbsent(openId, o -> newUser(2, nz(p.get("union_id")), null, o,
                        "微信用户" + o.substring(1, 5)));
                break;
            }
            default:
                return bean(1, "不支持的登录方式");
        }
        String token = newToken();
        usersByToken.put(token, user);
        Map<String, Object> answer = bean(0, "");
        answer.put("result", token);
        return answer;
    }

    private User newUser(int type, String unionId, String phone, String openId, String nickname) {
        int id = userIds.incrementAndGet();
        return new User(id, type, unionId, phone, openId, nickname != null ? nickname : "游客" + id);
    }

    private Map<String, Object> userInfo(String token) {
        User user = user(token);
        if (user == null) {
            return bean(802, "登录已失效，请重新登录");
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> members = new ArrayList<>();
        int memberType = 0;
        for (int i = 0; i < user.memberships.size(); i++) {
            long[] m = user.memberships.get(i);
            boolean effective = m[0] <= now && now < m[1];
            Map<String, Object> priv = new LinkedHashMap<>();
            priv.put("startTime", String.valueOf(m[0]));
            priv.put("endTime", String.valueOf(m[1]));
            priv.put("privilegeType", 1);
            priv.put("privilegeSubType", user.membershipTypes.get(i));
            priv.put("isEffective", effective);
            members.add(priv);
            if (effective) {
                memberType = user.membershipTypes.get(i);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", user.id);
        result.put("userType", user.userType);
        result.put("isMember", memberType != 0);
        result.put("memberType", memberType);
        result.put("unionId", user.unionId);
        result.put("openId", nz(user.openId));
        result.put("nickname", user.nickname);
        result.put("headimgurl", baseUrl + "media/avatar.png");
        result.put("sex", 0);
        result.put("phone", nz(user.phone));
        result.put("status", 1);
        Map<String, Object> privileges = new LinkedHashMap<>();
        privileges.put("members", members);
        result.put("userPrivileges", privileges);
        Map<String, Object> answer = bean(0, "");
        answer.put("result", result);
        return answer;
    }

    private Map<String, Object> logout(String token) {
        if (token == null || usersByToken.remove(token) == null) {
            return bean(802, "登录已失效");
        }
        return bean(0, "");
    }

    private Map<String, Object> sendSmsCode(Map<String, String> p) {
        String phone = nz(p.get("phone"));
        if (!phone.matches("1\\d{10}")) {
            return bean(1, "手机号格式错误");
        }
        String[] previous = smsCodes.get(phone);
        if (previous != null && System.currentTimeMillis() - Long.parseLong(previous[1]) < 60_000L) {
            return bean(1, "验证码发送过于频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        log("SMS to " + phone + ": 验证码 " + code);
        return bean(0, "");
    }

    // ------------------------------------------------------------------ config / switches

    private Map<String, Object> drainageConfigs(Map<String, String> p) {
        String cateId = nz(p.get("cateId"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> pop : popups) {
            if (cateId.equals(str(pop.get("cateId")))) {
                result.add(withBase(pop));
            }
        }
        Map<String, Object> answer = bean(0, "");
        answer.put("result", result);
        return answer;
    }

    private Map<String, Object> commonSwitches(Map<String, String> p) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : nz(p.get("switchCode")).split("\\|")) {
            if (name.isEmpty()) {
                continue;
            }
            Integer status = switches.get(name);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", name);
            item.put("status", status == null ? 0 : status);
            item.put("freemins", 0);
            item.put("nowtime", now);
            item.put("createTime", now);
            item.put("channel", nz(p.get("channel")));
            item.put("verName", nz(p.get("verName")));
            list.add(item);
        }
        return statusAnswer(list.isEmpty() ? 400 : 200, list.isEmpty() ? "缺少开关名" : "ok", list);
    }

    private Map<String, Object> baseConfigValue(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : baseConfigs) {
            if (str(c.get("configName")).equals(p.get("configName")) && str(c.get("configKey")).equals(p.get("configKey"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", num(c.get("id")));
                item.put("configValue", c.get("configValue"));
                list.add(item);
            }
        }
        return statusAnswer(list.isEmpty() ? 404 : 200, list.isEmpty() ? "未配置" : "ok", list);
    }

    private Map<String, Object> adsSwitch(Map<String, String> p) {
        // No ad is configured in this build (the ad SDKs are not part of it).
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 404);
        answer.put("statusText", "广告位未配置: " + nz(p.get("adsCode")));
        answer.put("detail", null);
        return answer;
    }

    // ------------------------------------------------------------------ device service

    private Map<String, Object> unionId(Map<String, String> p) {
        String imei = p.get("imei");
        String androidId = p.get("androidId");
        String oaid = p.get("oaid");
        String nonce = nz(p.get("nonce"));
        List<String> signed = new ArrayList<>();
        for (String v : new String[]{imei, androidId, oaid, p.get("appVersion"), p.get("channel")}) {
            if (v != null && !v.trim().isEmpty()) {
                signed.add(v);
            }
        }
        if (!validDeviceSignature(signed, nonce, p.get("timestamp"), p.get("signature"))) {
            return codeAnswer(1, "signature error");
        }
        String device = nz(imei) + "|" + nz(androidId) + "|" + nz(oaid);
        String unionId = unionIdsByDevice.computeIfAbsent(device,
                d -> "U" + ServerCrypto.md5(d + "|" + random.nextLong()).substring(0, 15).toUpperCase());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("unionId", unionId);
        data.put("appDeviceId", ServerCrypto.md5(device).substring(0, 16));
        data.put("firstLinkTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Map<String, Object> answer = codeAnswer(0, "ok");
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> deviceSystem(Map<String, String> p) {
        String unionId = nz(p.get("unionId"));
        if (!unionIdsByDevice.containsValue(unionId)) {
            return codeAnswer(1, "unknown unionId");
        }
        List<String> signed = new ArrayList<>();
        for (String v : new String[]{unionId, p.get("coid"), p.get("ncoid"), p.get("appVersion"), p.get("channel")}) {
            if (v != null && !v.trim().isEmpty()) {
                signed.add(v);
            }
        }
        if (!validDeviceSignature(signed, nz(p.get("nonce")), p.get("timestamp"), p.get("signature"))) {
            return codeAnswer(1, "signature error");
        }
        deviceReports.put(unionId, new LinkedHashMap<>(p));
        return codeAnswer(0, "ok");
    }

    /** DeviceParamUtils' scheme: sort the values, nonce and timestamp as strings, append the secret, MD5. */
    private boolean validDeviceSignature(List<String> values, String nonce, String timestamp, String signature) {
        if (signature == null || timestamp == null) {
            return false;
        }
        long ts;
        try {
            ts = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return false;
        }
        // The client signs with a clock read apart from the query's timestamp: allow a second each way.
        for (long t = ts - 1; t <= ts + 1; t++) {
            List<String> args = new ArrayList<>(values);
            args.add(nonce);
            args.add(String.valueOf(t));
            Collections.sort(args);
            if (ServerCrypto.md5(String.join("", args) + DEVICE_SIGN_SECRET).equals(signature)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ voice packs

    private Map<String, Object> categories(Map<String, String> p) {
        int wallType = num(p.get("wallType"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            if (num(c.get("wallType")) == wallType) {
                result.add(withBase(c));
            }
        }
        result.sort((a, b) -> num(a.get("displayOrder")) - num(b.get("displayOrder")));
        Map<String, Object> answer = bean(0, "");
        answer.put("result", result);
        return answer;
    }

    private Map<String, Object> packPage(Map<String, String> p, String token) {
        String cateId = nz(p.get("cateId"));
        int wallType = num(p.get("wallType"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> pack : packs) {
            if (cateId.equals(str(pack.get("cateId"))) && num(pack.get("wallType")) == wallType) {
                all.add(pack);
            }
        }
        return page(all, p, user(token));
    }

    private Map<String, Object> userList(Map<String, String> p, String token, String which) {
        User user = user(token);
        if (user == null) {
            return bean(802, "登录已失效，请重新登录");
        }
        List<String> ids;
        if ("collects".equals(which)) {
            synchronized (user.collects) {
                ids = new ArrayList<>(user.collects);
            }
        } else if ("used".equals(which)) {
            ids = new ArrayList<>(new LinkedHashSet<>(user.used));
        } else {
            synchronized (user.bought) {
                ids = new ArrayList<>(user.bought);
            }
        }
        Collections.reverse(ids); // newest first
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> pack = pack(id);
            if (pack != null) {
                list.add(pack);
            }
        }
        return page(list, p, user);
    }

    private Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p, User user) {
        int pageSize = Math.max(1, num(p.getOrDefault("pageSize", "10")));
        int currentPage = Math.max(1, num(p.getOrDefault("currentPage", "1")));
        int from = Math.min(all.size(), (currentPage - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> pack : all.subList(from, to)) {
            result.add(packView(pack, user));
        }
        Map<String, Object> answer = bean(0, "");
        answer.put("totalSize", all.size());
        answer.put("totalPages", (all.size() + pageSize - 1) / pageSize);
        answer.put("result", result);
        return answer;
    }

    private Map<String, Object> packView(Map<String, Object> pack, User user) {
        Map<String, Object> view = withBase(pack);
        String id = str(pack.get("id"));
        view.put("useNum", useCounts.getOrDefault(id, 0));
        view.put("collectNum", collectCounts.getOrDefault(id, 0));
        view.put("isCollect", user != null && user.collects.contains(id));
        view.put("haveBuyWall", user != null && user.bought.contains(id));
        return view;
    }

    private Map<String, Object> collect(Map<String, String> p, String token) {
        User user = user(token);
        if (user == null) {
            return bean(802, "登录已失效，请重新登录");
        }
        String wallId = nz(p.get("wallId"));
        if (pack(wallId) == null) {
            return bean(1, "语音包不存在");
        }
        boolean isCollect = Boolean.parseBoolean(p.get("isCollect"));
        boolean changed = isCollect ? user.collects.add(wallId) : user.collects.remove(wallId);
        if (changed) {
            collectCounts.merge(wallId, isCollect ? 1 : -1, Integer::sum);
        }
        return bean(0, "");
    }

    private Map<String, Object> useReport(Map<String, String> p, String token) {
        User user = user(token);
        if (user == null) {
            return bean(802, "登录已失效，请重新登录");
        }
        String wallId = nz(p.get("wallId"));
        if (pack(wallId) == null) {
            return bean(1, "语音包不存在");
        }
        user.used.add(wallId);
        useCounts.merge(wallId, 1, Integer::sum);
        return bean(0, "");
    }

    private Map<String, Object> pack(String id) {
        for (Map<String, Object> pack : packs) {
            if (id.equals(str(pack.get("id")))) {
                return pack;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ payment

    private Map<String, Object> productList(String token) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> prod : products) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("clientId", "1");
            item.put("createTime", "");
            item.put("enable", true);
            item.put("price", str(prod.get("price")));
            item.put("productId", num(prod.get("productId")));
            item.put("orderTypeId", num(prod.get("orderTypeId")));
            item.put("productName", str(prod.get("productName")));
            item.put("rawPrice", str(prod.get("rawPrice")));
            item.put("memPrice", "");
            item.put("banner", "");
            item.put("redeemTutorial", "");
            item.put("haveBuy", false);
            item.put("recommend", false);
            item.put("remark", null);
            item.put("memberType", num(prod.get("memberType")));
            item.put("privilegesResult", null);
            data.add(item);
        }
        Map<String, Object> answer = payAnswer(0, "");
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> createOrder(Map<String, String> p, String token) {
        User user = user(token);
        if (user == null) {
            return payAnswer(2, "登录已失效，请重新登录");
        }
        Map<String, Object> product = null;
        for (Map<String, Object> prod : products) {
            if (num(prod.get("productId")) == num(p.get("productId"))) {
                product = prod;
            }
        }
        if (product == null) {
            return payAnswer(1, "商品不存在");
        }
        String payType = nz(p.get("payType"));
        if (!"WECHAT".equals(payType) && !"ALIPAY".equals(payType)) {
            return payAnswer(1, "不支持的支付方式");
        }
        String orderId = "FZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", orderSeq.incrementAndGet());
        Order order = new Order(orderId, user, product, payType);
        orders.put(orderId, order);
        lastOrderId = orderId;
        String price = str(product.get("price"));
        String name = "会员" + str(product.get("productName"));
        String payBody;
        if ("WECHAT".equals(payType)) {
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("appid", "wx_stub_app");
            req.put("partnerid", "1900000109");
            req.put("prepayid", "wx" + ServerCrypto.md5(orderId).substring(0, 28));
            req.put("noncestr", ServerCrypto.md5(orderId + random.nextLong()).substring(0, 16));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            req.put("sign", ServerCrypto.md5(orderId + "wechat").toUpperCase());
            payBody = gson.toJson(req);
        } else {
            payBody = "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + orderId
                    + "&total_amount=" + price + "&subject=" + name + "&sign=" + ServerCrypto.md5(orderId + "alipay");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        data.put("orderName", name);
        data.put("price", price);
        data.put("rawPrice", str(product.get("rawPrice")));
        data.put("status", "0");
        data.put("body", payBody);
        Map<String, Object> answer = payAnswer(0, "");
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> orderStatus(Map<String, String> p, String token) {
        Order order = orders.get(nz(p.get("orderId")));
        User user = user(token);
        if (order == null || (user != null && user != order.user)) {
            return payAnswer(1, "订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", order.orderId);
        data.put("status", "PAID".equals(order.state));
        data.put("orderTypeId", str(num(order.product.get("orderTypeId"))));
        data.put("productId", str(num(order.product.get("productId"))));
        data.put("message", "PAID".equals(order.state) ? "支付成功" : ("CANCELLED".equals(order.state) ? "已取消" : "未支付"));
        Map<String, Object> answer = payAnswer(0, "");
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> reportPayStatus(Map<String, String> p, String token) {
        Order order = orders.get(nz(p.get("orderId")));
        if (order == null) {
            return payAnswer(1, "订单不存在");
        }
        if ("UNPAID".equals(order.state)) {
            order.state = "CANCELLED";
        }
        return payAnswer(0, "");
    }

    // ------------------------------------------------------------------ helpers

    private User user(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return hex.toString();
    }

    private boolean validSign(String tid, String sign) {
        if (tid == null) {
            return false;
        }
        return ServerCrypto.md5(tid.toLowerCase() + ServerCrypto.md5(SIGN_SALT)).equals(sign);
    }

    private Map<String, Object> withBase(Map<String, Object> source) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                v = ((String) v).replace("{base}", baseUrl);
            } else if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
                v = ((Double) v).intValue();
            }
            copy.put(e.getKey(), v);
        }
        return copy;
    }

    private static Map<String, Object> bean(int errorCode, String errorMsg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", errorCode);
        m.put("errorMsg", errorMsg);
        m.put("success", errorCode == 0);
        return m;
    }

    private static Map<String, Object> codeAnswer(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> payAnswer(int code, String message) {
        return codeAnswer(code, message);
    }

    private static Map<String, Object> statusAnswer(int status, String text, List<Map<String, Object>> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("statusText", text);
        m.put("apkList", list);
        return m;
    }

    /** An error in the family of the path's answers. */
    private static Map<String, Object> error(String path, String message) {
        if (path.startsWith("device/") || path.startsWith("pay/")) {
            return codeAnswer(-1, message);
        }
        if (path.startsWith("AppKeeper/") || path.startsWith("AdsSwitch/")) {
            return statusAnswer(500, message, new ArrayList<>());
        }
        return bean(-1, message);
    }

    private void sendJson(HttpExchange ex, int status, Object answer, String aesKey) throws IOException {
        String json = gson.toJson(answer);
        String out = json;
        if (aesKey != null && status == 200) {
            try {
                out = ServerCrypto.encrypt(json, aesKey);
                ex.getResponseHeaders().set("x-r-a", "1");
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", aesKey != null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = dataDir.resolve(path).normalize();
        if (!file.startsWith(dataDir.normalize()) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        requestLog.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>())
                .add(new Recorded(ex.getRequestMethod(), path, new HashMap<>(), null, false));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, "HEAD".equals(ex.getRequestMethod()) ? -1 : bytes.length);
        if (!"HEAD".equals(ex.getRequestMethod())) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.putIfAbsent(name, value); // a repeated name keeps its first value (the caller's)
        }
        return map;
    }

    private Map<String, String> parseJson(String text) {
        Map<String, Object> raw = gson.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() {
        }.getType());
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (Map.Entry<String, Object> e : raw.entrySet()) {
                map.put(e.getKey(), str(e.getValue()));
            }
        }
        return map;
    }

    private List<Map<String, Object>> readList(String name) throws IOException {
        return gson.fromJson(read(name), new TypeToken<List<LinkedHashMap<String, Object>>>() {
        }.getType());
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** JSON numbers arrive as doubles (1 -> 1.0): integral ones are written without the fraction. */
    private static String str(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    private static int num(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return (int) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String stripSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static void log(String message) {
        System.out.println("[StubServer] " + message);
    }
}
