// Stand-in of the app's server, in memory, for tests and local runs; not the real one.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

public class StandInServer {
    private static StandInServer instance;
    private static final Set<String> OPEN = Set.of("register", "login", "newDeviceUser");
    private static final Set<String> CALLS = Set.of("register", "login", "newDeviceUser", "feedback",
            "requestFriendList", "processRequest", "isFriend", "addFriend", "uploadLocation", "saveLocation",
            "lastLocation", "locationHistory", "productList", "createOrder", "orderStatus", "userFeatures");
    private static final String WX_APP_ID = "wx0standin00000001";
    private static final Object[][] PRODUCTS = {
            {1, "月度会员", "30天定位好友", 9.9, 30}, {2, "季度会员", "90天定位好友", 25.0, 90}, {3, "年度会员", "365天定位好友", 88.0, 365}};
    private static final Object[][] CITIES = {
            {"北京", 116.407526, 39.904030}, {"上海", 121.473701, 31.230416}, {"广州", 113.264385, 23.129112},
            {"深圳", 114.057868, 22.543099}, {"杭州", 120.155070, 30.274084}, {"成都", 104.066541, 30.572269}};

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().disableHtmlEscaping().create();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final List<Req> requests = new ArrayList<>();
    private final Map<String, JsonObject> last = new HashMap<>();
    private final Map<String, List<JsonObject>> tracks = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long nextReqId = 1, orderCounter = 0;

    private static class Req {
        final long id; final String from, to; boolean pending = true;
        Req(long id, String from, String to) { this.id = id; this.from = from; this.to = to; }
    }
    private static class Order { String no, user, status = "PENDING", payInfo; int product; Date paidTime; }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public static synchronized StandInServer start(int port) {
        if (instance == null) {
            try {
                StandInServer s = new StandInServer();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                http.createContext("/", s::handleApi);
                http.createContext("/geocoder", s::handleGeocoder);
                http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
                Thread t = new Thread(http::start);
                t.setDaemon(true);
                t.start();
                t.join();
                instance = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /**
     * Orders are created PENDING and change status only through this call, with no notice from
     * Alipay or WeChat. Tests stand in for the pay service here, and PAID also stamps the time
     * that the membership days are counted from.
     */
    public synchronized void setOrderStatus(String orderNo, String status) {
        Order o = orders.get(orderNo);
        if (o == null) return;
        o.status = status;
        if ("PAID".equals(status)) o.paidTime = new Date();
    }

    public synchronized List<String> feedbacks() { return new ArrayList<>(feedbacks); }

    public synchronized JsonObject lastPosition(String user) { return last.get(user); }

    public synchronized int trackSize(String user) { return tracks.getOrDefault(user, List.of()).size(); }

    public static void main(String[] args) throws InterruptedException {
        start(18080);
        System.out.println("Stand-in server on http://127.0.0.1:18080");
        Thread.currentThread().join();
    }

    private void send(HttpExchange ex, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private void handleGeocoder(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery(), address = "";
        if (q != null) for (String p : q.split("&")) {
            int i = p.indexOf('=');
            if (i > 0 && p.substring(0, i).equals("address")) address = URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8);
        }
        JsonObject r = new JsonObject();
        for (Object[] c : CITIES) {
            if (address.contains((String) c[0])) {
                JsonObject loc = new JsonObject(), res = new JsonObject();
                loc.addProperty("lng", (Double) c[1]);
                loc.addProperty("lat", (Double) c[2]);
                res.add("location", loc);
                res.addProperty("precise", 0);
                res.addProperty("confidence", 12);
                res.addProperty("level", "城市");
                r.addProperty("status", "OK");
                r.add("result", res);
                send(ex, gson.toJson(r));
                return;
            }
        }
        r.addProperty("status", "INVALID_PARAMETERS");
        r.add("result", new JsonArray());
        send(ex, gson.toJson(r));
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        String name = ex.getRequestURI().getPath().replaceFirst("^/", "");
        JsonObject resp = new JsonObject();
        synchronized (this) {
            try {
                if (!CALLS.contains(name)) throw new Fail(1, "未知接口");
                JsonElement parsed = body.isBlank() ? null : JsonParser.parseString(body);
                JsonObject in = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                String user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                if (!OPEN.contains(name) && user == null) throw new Fail(900, "登录失效");
                JsonElement data = call(name, in, user);
                fill(resp, name, 0, "成功", data);
            } catch (Fail f) {
                fill(resp, name, f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                fill(resp, name, 1, "请求错误", null);
            }
        }
        send(ex, gson.toJson(resp));
    }

    private static void fill(JsonObject r, String name, int code, String msg, JsonElement data) {
        r.addProperty("code", code);
        r.addProperty("message", msg);
        if (!"isFriend".equals(name)) r.add("data", data == null ? JsonNull.INSTANCE : data);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || str(o, k).isBlank() ? def : e.getAsInt();
    }

    private Set<String> friendsOf(String u) { return friends.computeIfAbsent(u, k -> new HashSet<>()); }

    private String friend(JsonObject in, String user) {
        String other = str(in, "otherUserName");
        if (!friendsOf(user).contains(other)) throw new Fail(1, "对方不是您的好友");
        return other;
    }

    private JsonObject point(JsonObject in, String user) {
        JsonObject p = new JsonObject();
        p.addProperty("userName", user);
        for (String k : new String[]{"latituide", "logituide", "address"}) p.add(k, in.has(k) ? in.get(k) : JsonNull.INSTANCE);
        p.add("locationTime", gson.toJsonTree(new Date()));
        return p;
    }

    private Object[] product(int id) {
        for (Object[] p : PRODUCTS) if ((Integer) p[0] == id) return p;
        return null;
    }

    /** WeChat's PayReq fields for an order; sign is a SHA-256 digest of the others in name order. */
    private String wechatPayInfo() {
        TreeMap<String, String> f = new TreeMap<>();
        f.put("appId", WX_APP_ID);
        f.put("partnerId", "1900000109");
        f.put("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
        f.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        f.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        f.put("packageValue", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        f.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        // WeChat Pay signs these fields with the merchant's key, but this digest uses no key. The
        // prepayId is also a random value made here, not one issued by WeChat, so the request only
        // has the shape of a PayReq.
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02X", b));
            f.put("sign", hex.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return gson.toJson(f);
    }

    private JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("orderNo", o.no);
        j.addProperty("payStatus", o.status);
        j.addProperty("payInfo", o.payInfo);
        return j;
    }

    private JsonArray features(String user) {
        List<Order> paid = new ArrayList<>();
        for (Order o : orders.values()) if (o.user.equals(user) && "PAID".equals(o.status) && o.paidTime != null) paid.add(o);
        paid.sort(Comparator.comparing(o -> o.paidTime));
        JsonArray arr = new JsonArray();
        long end = 0;
        for (Order o : paid) end = Math.max(end, o.paidTime.getTime()) + ((Integer) product(o.product)[4]) * 86400000L;
        if (!paid.isEmpty()) {
            JsonObject f = new JsonObject();
            f.addProperty("feature", "LOCATION");
            f.add("endTime", gson.toJsonTree(new Date(end)));
            arr.add(f);
        }
        return arr;
    }

    private JsonElement call(String name, JsonObject in, String user) {
        switch (name) {
            case "register": {
                String u = str(in, "userName");
                if (passwords.containsKey(u)) throw new Fail(1, "该号码已注册");
                passwords.put(u, str(in, "password"));
                return null;
            }
            case "login": {
                String u = str(in, "userName");
                if (!passwords.containsKey(u) || !passwords.get(u).equals(str(in, "password"))) throw new Fail(1, "用户名或密码错误");
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                JsonObject d = new JsonObject(), cfg = new JsonObject();
                cfg.addProperty("wxappId", WX_APP_ID);
                cfg.addProperty("needPay", "true");
                d.addProperty("userName", u);
                d.addProperty("token", token);
                d.add("config", cfg);
                d.add("userFeatures", features(u));
                return d;
            }
            case "newDeviceUser": devices.add(str(in, "deviceId")); return null;
            case "feedback": {
                String c = str(in, "content");
                if (c.isBlank()) throw new Fail(1, "反馈内容不能为空");
                feedbacks.add(c);
                return null;
            }
            case "requestFriendList": {
                int page = num(in, "pageIndex", 0), size = num(in, "pageSize", 20), i = 0;
                JsonArray arr = new JsonArray();
                for (Req r : requests) {
                    if (!r.pending || !r.to.equals(user)) continue;
                    if (i++ / Math.max(size, 1) != page) continue;
                    JsonObject j = new JsonObject();
                    j.addProperty("id", r.id);
                    j.addProperty("userName", r.from);
                    j.addProperty("type", "friend_request");
                    j.addProperty("message", r.from + "请求添加好友");
                    arr.add(j);
                }
                return arr;
            }
            case "processRequest": {
                long id = in.has("requestId") ? in.get("requestId").getAsLong() : -1;
                Req req = null;
                for (Req r : requests) if (r.id == id && r.to.equals(user) && r.pending) req = r;
                if (req == null) throw new Fail(1, "请求不存在");
                req.pending = false;
                if (in.has("accept") && in.get("accept").getAsBoolean()) {
                    friendsOf(req.from).add(req.to);
                    friendsOf(req.to).add(req.from);
                }
                return null;
            }
            case "isFriend": {
                String other = str(in, "otherUserName");
                if (!passwords.containsKey(other)) throw new Fail(101, "对方未安装软件");
                if (friendsOf(user).contains(other)) throw new Fail(102, "已是好友");
                return null;
            }
            case "addFriend": {
                String other = str(in, "otherUserName");
                if (!passwords.containsKey(other)) throw new Fail(1, "该用户不存在");
                if (other.equals(user)) throw new Fail(1, "不能添加自己为好友");
                if (friendsOf(user).contains(other)) throw new Fail(1, "你们已经是好友");
                for (Req r : requests)
                    if (r.pending && r.from.equals(user) && r.to.equals(other)) throw new Fail(1, "已发送过好友请求，请等待对方同意");
                requests.add(new Req(nextReqId++, user, other));
                return null;
            }
            case "uploadLocation": last.put(user, point(in, user)); return null;
            case "saveLocation": tracks.computeIfAbsent(user, k -> new ArrayList<>()).add(point(in, user)); return null;
            case "lastLocation": return last.get(friend(in, user));
            case "locationHistory": {
                JsonArray arr = new JsonArray();
                for (JsonObject p : tracks.getOrDefault(friend(in, user), List.of())) arr.add(p);
                return arr;
            }
            case "productList": {
                JsonArray arr = new JsonArray();
                String[] keys = {"id", "name", "des", "price", "days"};
                for (Object[] p : PRODUCTS) {
                    JsonObject j = new JsonObject();
                    for (int i = 0; i < keys.length; i++) j.add(keys[i], gson.toJsonTree(p[i]));
                    arr.add(j);
                }
                return arr;
            }
            case "createOrder": {
                Object[] p = product(num(in, "productId", -1));
                if (p == null) throw new Fail(1, "商品不存在");
                Order o = new Order();
                o.no = "SO" + System.currentTimeMillis() + (++orderCounter);
                o.user = user;
                o.product = (Integer) p[0];
                // This Alipay payInfo is a bare out_trade_no, total_amount and subject string with
                // no app_id or sign. That is unlike the signed order string that Alipay's payV2
                // takes, so it is not an order Alipay itself would accept.
                o.payInfo = "out_trade_no=" + o.no + "&total_amount=" + p[3] + "&subject=" + p[1];
                if ("WXPAY_APP".equals(str(in, "payType"))) o.payInfo = wechatPayInfo();
                orders.put(o.no, o);
                return orderJson(o);
            }
            case "orderStatus": {
                Order o = orders.get(str(in, "orderNo"));
                if (o == null || !o.user.equals(user)) throw new Fail(1, "订单不存在");
                return orderJson(o);
            }
            case "userFeatures": return features(user);
            default: throw new Fail(1, "未知接口");
        }
    }
}
