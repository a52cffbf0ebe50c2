// Stand-in for the shop's backend server (可购): a small HTTP server on 127.0.0.1 that keeps all
// state in memory, seeded from backend/shop-data.json on the class path, and serves the paths the
// app calls.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The shop's server, in memory: users and tokens, SMS codes, regions, stores, goods, addresses,
 * favourites, cards and orders. Every answer is the envelope {code, message, data} with string
 * codes, except the upload, images and the APK download.
 */
public class ShopServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mO4iwMwDC0JAMOIpcG7biBmAAAAAElFTkSuQmCC");
    private static final byte[] APK = "stand-in APK of 可购, not signed\n".repeat(64).getBytes(UTF_8);
    private static final String[] ADDRESS_KEYS = {"name", "phone", "sex", "province", "city", "area", "street", "value", "isDefault"};

    interface Handler {
        Object handle(Req q) throws Exception;
    }

    record Route(String method, String[] template, boolean auth, Handler handler) {
    }

    record Raw(int status, String type, byte[] body) {
    }

    /** One request: path variables, query and form values, the JSON body and the token's user. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        JSONObject json;
        byte[] raw;
        JSONObject user;
        HttpExchange ex;

        String p(String k) {
            return p.getOrDefault(k, "");
        }

        boolean has(String k) {
            return p.containsKey(k);
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Random random = new Random();
    private JSONObject state;
    private HttpServer server;
    private int port;

    public static ShopServer start(int port) {
        ShopServer s = new ShopServer();
        try (InputStream in = ShopServer.class.getResourceAsStream("/backend/shop-data.json")) {
            s.state = JSON.parseObject(new String(in.readAllBytes(), UTF_8), Feature.OrderedField);
            for (String k : new String[]{"tokens", "smsCodes", "uploads"}) {
                s.state.put(k, new JSONObject());
            }
            s.state.put("upTokens", new JSONArray());
            s.port = port;
            s.routes();
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.server.createContext("/", s::serve);
            s.server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject data() {
        return state;
    }

    public String smsCode(String phone) {
        return state.getJSONObject("smsCodes").getString(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        start(port);
        System.out.println("[ShopServer] listening on http://127.0.0.1:" + port);
    }

    private void on(String method, String template, boolean auth, Handler h) {
        routes.add(new Route(method, template.split("/", -1), auth, h));
    }

    private void routes() {
        on("GET", "/admin/api/version/check", false, q -> {
            JSONObject v = state.getJSONObject("version");
            String link = v.getString("downloadLink");
            JSONObject d = obj("version", v.get("version"), "downloadLink", link.startsWith("/") ? "http://127.0.0.1:" + port + link : link);
            return env(v.getBooleanValue("forced") ? "301" : "200", "success", d);
        });
        // The bytes served here under the APK content type are repeated text, not a zip archive. A
        // real APK is a signed zip archive, so the Android package installer would reject this
        // download.
        on("GET", "/download/kegou.apk", false, q -> new Raw(200, "application/vnd.android.package-archive", APK));
        on("GET", "/img/{name}", false, q -> {
            byte[] up = (byte[]) state.getJSONObject("uploads").get(q.p("name"));
            return new Raw(200, "image/png", up == null ? PNG : up);
        });

        on("POST", "/message/sendSMS171915788", false, q -> {
            String code = String.format("%06d", random.nextInt(1000000));
            state.getJSONObject("smsCodes").put(q.p("phone"), code);
            System.out.println("[ShopServer] SMS code for " + q.p("phone") + ": " + code);
            return ok(null);
        });
        on("POST", "/people/user/login", false, q -> {
            String m = q.p("mobile");
            JSONObject u = find("users", "mobile", m);
            if (q.has("smsCode")) {
                if (!codeOk(m, q.p("smsCode"))) {
                    return env("400", "验证码错误", null);
                }
                if (u == null) {
                    u = newUser(m, "");
                }
                if (s(u.get("password")).isEmpty()) {
                    return env("201", "请设置密码", null);
                }
            } else if (u == null || q.p("password").isEmpty() || !q.p("password").equals(u.getString("password"))) {
                return env("400", "手机号或密码错误", null);
            }
            return ok(login(u));
        });
        on("POST", "/people/weChat/login", false, q -> {
            String openid = q.p("openid");
            JSONObject w = openid.isEmpty() ? null : find("users", "openid", openid);
            if (q.has("mobile")) {
                String m = q.p("mobile");
                if (!codeOk(m, q.p("smsCode"))) {
                    return env("400", "验证码错误", null);
                }
                JSONObject u = find("users", "mobile", m);
                if (u == null) {
                    u = w != null ? w : newUser(m, openid);
                    u.put("mobile", m);
                } else if (w != null && w != u) {
                    arr("users").remove(w);
                }
                u.put("openid", openid);
                return ok(login(u));
            }
            if (w == null) {
                w = newUser("", openid);
                if (q.has("nickname")) {
                    w.put("displayName", q.p("nickname"));
                }
                if (q.has("headimgurl")) {
                    w.put("headPortrait", q.p("headimgurl"));
                }
                return env("301", "请绑定手机号", null);
            }
            if (s(w.get("mobile")).isEmpty()) {
                return env("302", "请绑定手机号", null);
            }
            return ok(login(w));
        });
        on("GET", "/people/user/getUserByToken/token:{t}/type:{type}", false, q -> {
            JSONObject u = userOf(q.p("t"));
            return u == null ? env("401", "登录已失效", null) : ok(obj("token", q.p("t"), "mobile", u.get("mobile"), "id", u.get("id"),
                    "displayName", u.get("displayName"), "headPortrait", u.get("headPortrait")));
        });
        on("POST", "/people/user/updateUser", false, q -> {
            if (q.has("password")) {
                String m = q.p("mobile");
                if (q.has("smsCode") && !codeOk(m, q.p("smsCode"))) {
                    return env("400", "验证码错误", null);
                }
                JSONObject u = m.isEmpty() ? null : find("users", "mobile", m);
                if (u == null) {
                    return env("400", "用户不存在", null);
                }
                u.put("password", q.p("password"));
                return ok(login(u));
            }
            if (q.user == null) {
                return unauthorized();
            }
            JSONObject u = find("users", "id", q.p("id"));
            if (u == null) {
                return env("400", "用户不存在", null);
            }
            for (String k : new String[]{"displayName", "headPortrait"}) {
                if (q.has(k)) {
                    u.put(k, q.p(k));
                }
            }
            return ok("ok");
        });
        on("GET", "/basic/goodsImage/getUpToken", true, q -> {
            String t = UUID.randomUUID().toString();
            arr("upTokens").add(t);
            return ok(t);
        });
        on("POST", "/upload", false, q -> {
            String a = q.ex.getRequestHeaders().getFirst("Authorization");
            if (a == null || !a.startsWith("UpToken ") || !arr("upTokens").contains(a.substring(8))) {
                return new Raw(401, "application/json", "{\"error\":\"bad token\"}".getBytes(UTF_8));
            }
            String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(q.raw));
            state.getJSONObject("uploads").put(hash, q.raw);
            return obj("hash", hash, "key", hash);
        });

        on("GET", "/address/region/getProvince", false, q -> ok(filter("regions", n -> s(n.get("city")).isEmpty())));
        on("GET", "/address/region/getCity/{p}", false, q -> {
            String p = code("province", q.p("p"));
            return ok(filter("regions", n -> p.equals(n.get("province")) && !s(n.get("city")).isEmpty() && s(n.get("area")).isEmpty()));
        });
        on("GET", "/address/region/getArea/{p}/{c}", false, q -> {
            String p = code("province", q.p("p")), c = code("city", q.p("c"));
            return ok(filter("regions", n -> p.equals(n.get("province")) && (c.equals("01") || c.equals(n.get("city")))
                    && !s(n.get("area")).isEmpty() && s(n.get("street")).isEmpty()));
        });
        on("GET", "/address/region/getStreet/{p}/{c}/{a}", false, q -> {
            String a = code("area", q.p("a"));
            return ok(filter("regions", n -> a.equals(n.get("area")) && !s(n.get("street")).isEmpty()));
        });

        on("GET", "/address/address/getAll/{uid}", true, q -> ok(filter("addresses", a -> eq(a.get("userId"), q.p("uid")))));
        on("GET", "/address/address/get/{id}", true, q -> ok(find("addresses", "id", q.p("id"))));
        on("GET", "/address/address/getDefault/{uid}", true,
                q -> ok(filter("addresses", a -> eq(a.get("userId"), q.p("uid")) && "1".equals(a.get("isDefault")))));
        on("POST", "/address/address/create", true, q -> {
            JSONObject a = obj("id", nextId("addresses"), "userId", num(q.p("userId")));
            for (String k : ADDRESS_KEYS) {
                a.put(k, q.p(k));
            }
            arr("addresses").add(a);
            oneDefault(a);
            return ok(a.get("id"));
        });
        on("POST", "/address/address/update", true, q -> {
            JSONObject a = find("addresses", "id", q.p("id"));
            if (a == null) {
                return env("400", "地址不存在", null);
            }
            for (String k : ADDRESS_KEYS) {
                if (q.has(k)) {
                    a.put(k, q.p(k));
                }
            }
            oneDefault(a);
            return ok("ok");
        });
        on("POST", "/address/address/delete", true, q -> {
            arr("addresses").remove(find("addresses", "id", q.p("id")));
            return ok("ok");
        });

        on("GET", "/favorite/favorite/getAll/{uid}", true, q -> {
            JSONArray out = new JSONArray();
            for (JSONObject f : filter("favorites", f -> eq(f.get("userId"), q.p("uid")))) {
                JSONObject g = find("goods", "id", f.get("goodsId"));
                if (g != null) {
                    out.add(obj("goodsId", g.get("id"), "goodsTitle", g.get("title"), "goodsImg", g.get("img"), "price", g.get("price")));
                }
            }
            return ok(out);
        });
        on("POST", "/favorite/favorite/delete", true, q -> {
            arr("favorites").removeIf(f -> eq(((JSONObject) f).get("userId"), q.p("userId")) && eq(((JSONObject) f).get("goodsId"), q.p("goodsId")));
            return ok("ok");
        });

        on("GET", "/card/userCard/getUserCard", true, q -> {
            List<JSONObject> c = cards(q.p("userId"), "voucher");
            return ok(obj("voucherSum", c.size(), "voucherList", c.isEmpty() ? null : c.get(0)));
        });
        on("GET", "/card/userCard/userCardPageList", true, q -> ok(obj("list", page(cards(q.p("userId"), q.p("type")), q.p("pageNum"), 5))));
        on("GET", "/card/presentRule/preferentialCheck", false, q -> {
            double sum = dbl(q.p("orderSum"), 0);
            JSONObject got = rule(q.p("activityId"), sum, true), next = rule(q.p("activityId"), sum, false);
            return ok(got != null ? "本单可获得" + got.get("gift")
                    : next != null ? String.format("再买%.2f元可获得%s", next.getDoubleValue("minSum") - sum, next.get("gift")) : "");
        });
        on("GET", "/card/presentRule/orderPaidMagger", false, q -> {
            JSONObject got = rule(q.p("activityId"), dbl(q.p("orderSum"), 0), true);
            return ok(got == null ? new JSONObject() : obj("hint", "恭喜获得" + got.get("gift"), "icon", got.get("icon"), "remark", got.get("remark")));
        });

        on("GET", "/basic/businessCategory/getAllBusinessCategoryByBuyer", false, q -> ok(arr("businessCategories")));
        on("GET", "/advert/advert/getAdvertList", false, q -> ok(arr("adverts")));
        on("GET", "/basic/v2/store/getStoreByCategory/businessCategoryId:{c}/latitude:{la}/longitude:{lo}/distance:{d}", false, q -> {
            double from = dbl(q.p("d"), 0);
            List<JSONObject> rows = stores(q.p("la"), q.p("lo"), r -> (q.p("c").isEmpty() || eq(r.get("businessCategoryId"), q.p("c")))
                    && r.getDoubleValue("distance") > from);
            return ok(rows.subList(0, Math.min(5, rows.size())));
        });
        on("GET", "/basic/buyerSearch/homepageSearch", false, q -> {
            String t = "null".equals(q.p("searchText")) ? "" : q.p("searchText");
            return ok(stores(q.p("latitude"), q.p("longitude"), r -> r.getString("name").contains(t)
                    || !filter("goods", g -> eq(g.get("storeId"), r.get("id")) && g.getString("title").contains(t)).isEmpty()));
        });
        on("GET", "/basic/v2/store/get/storeId:{id}", false, q -> {
            List<JSONObject> rows = stores("", "", r -> eq(r.get("id"), q.p("id")));
            return ok(rows.isEmpty() ? null : rows.get(0));
        });
        on("GET", "/category/v2/store/category/getCategoryByBuyer/storeId:{id}", false, q -> {
            JSONArray c = state.getJSONObject("storeCategories").getJSONArray(q.p("id"));
            return ok(c == null ? new JSONArray() : c);
        });
        on("GET", "/basic/v2/goods/getGoodsByBuyer/storeId:{s}/categoryCode:{c}/pageNum:{n}", false, q -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : filter("goods", g -> eq(g.get("storeId"), q.p("s")) && (q.p("c").isEmpty() || eq(g.get("categoryCode"), q.p("c"))))) {
                rows.add(goods(g));
            }
            return ok(page(rows, q.p("n"), 6));
        });
        on("GET", "/basic/goods/buyer/get/{id}/{uid}", false, q -> {
            JSONObject g = find("goods", "id", q.p("id"));
            return ok(g == null ? null : goods(g));
        });
        on("GET", "/basic/goodsImage/getGoodsImageList/{id}", false, q -> {
            JSONObject g = find("goods", "id", q.p("id"));
            JSONArray out = new JSONArray();
            for (Object url : g == null ? new JSONArray() : g.getJSONArray("images")) {
                out.add(obj("url", url));
            }
            return ok(out);
        });

        on("POST", "/order/create", true, q -> {
            JSONObject o = q.json == null ? new JSONObject() : q.json;
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            o.put("id", nextId("orders"));
            o.put("mode", "non-pay");
            o.put("createTime", now);
            o.put("lastUpgradeTime", now);
            o.put("refundSummary", "");
            arr("orders").add(o);
            return ok(o.get("id"));
        });
        on("POST", "/order/cancel", true, q -> move(q, Set.of("non-pay"), "cancel", "只有未支付的订单可以取消"));
        on("POST", "/order/refund", true, q -> {
            JSONObject r = move(q, Set.of("paid", "wait-receiving"), "requesting-refund", "该订单不能申请退款");
            if ("200".equals(r.get("code"))) {
                order(q, q.p("id")).put("refundSummary", q.p("refundSummary"));
            }
            return r;
        });
        on("POST", "/order/v2/order/updateOrderStatus", true, q -> "finished".equals(q.p("mode"))
                ? move(q, Set.of("wait-receiving"), "finished", "该订单不能确认收货") : env("400", "不支持的订单状态", null));
        on("GET", "/order/buyer/refund/{uid}/{time}", true, q -> ok(orders(q.p("uid"), Set.of("requesting-refund", "already-refund"), q.p("time"))));
        on("GET", "/order/buyer/{uid}/{mode}/{time}", true, q -> ok(orders(q.p("uid"), "all".equals(q.p("mode")) ? null : Set.of(q.p("mode")), q.p("time"))));
        on("GET", "/order/{id}", true, q -> ok(order(q, q.p("id"))));
        on("POST", "/pay/aliPay/prepayment", true, q -> {
            JSONObject o = order(q, q.p("orderId"));
            if (o == null || !"non-pay".equals(o.get("mode"))) {
                return env("400", "订单不可支付", null);
            }
            // The sign field here is a fixed value, so the string is not a signed Alipay order
            // string. The Alipay SDK checks that signature and would refuse this string as payment
            // info, unlike a string signed with the merchant's key.
            return ok("orderId=" + o.get("id") + "&totalAmount=" + o.get("total") + "&subject=" + q.p("subject") + "&sign=stub");
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String[] segs = ex.getRequestURI().getPath().split("/", -1);
            for (Route r : routes) {
                Map<String, String> vars = r.method().equals(ex.getRequestMethod()) ? match(r.template(), segs) : null;
                if (vars == null) {
                    continue;
                }
                Req q = new Req();
                q.ex = ex;
                q.p.putAll(vars);
                q.raw = ex.getRequestBody().readAllBytes();
                form(q.p, ex.getRequestURI().getRawQuery());
                String type = s(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.contains("json")) {
                    q.json = JSON.parseObject(new String(q.raw, UTF_8), Feature.OrderedField);
                } else if (type.contains("urlencoded")) {
                    try {
                        form(q.p, new String(q.raw, UTF_8));
                    } catch (IllegalArgumentException notAForm) {
                        // a raw upload sent with the default form type
                    }
                }
                q.user = userOf(ex.getRequestHeaders().getFirst("token"));
                send(ex, r.auth() && q.user == null ? unauthorized() : r.handler().handle(q));
                return;
            }
            send(ex, new Raw(404, "application/json", JSON.toJSONBytes(env("404", "not found", null), SerializerFeature.WriteMapNullValue)));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, new Raw(500, "application/json", JSON.toJSONBytes(env("500", String.valueOf(e), null), SerializerFeature.WriteMapNullValue)));
        }
    }

    private static Map<String, String> match(String[] t, String[] segs) {
        if (t.length != segs.length) {
            return null;
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < t.length; i++) {
            int b = t[i].indexOf('{');
            if (b < 0 ? !t[i].equals(segs[i]) : !segs[i].startsWith(t[i].substring(0, b))) {
                return null;
            }
            if (b >= 0) {
                vars.put(t[i].substring(b + 1, t[i].length() - 1), segs[i].substring(b));
            }
        }
        return vars;
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, Object out) throws IOException {
        Raw r = out instanceof Raw ? (Raw) out : new Raw(200, "application/json;charset=utf-8",
                JSON.toJSONBytes(out, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect));
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body());
        }
    }

    private static Raw unauthorized() {
        return new Raw(401, "application/json;charset=utf-8", JSON.toJSONBytes(env("401", "请先登录", null), SerializerFeature.WriteMapNullValue));
    }

    private static JSONObject env(String code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    private static JSONObject ok(Object data) {
        return env("200", "success", data);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static boolean eq(Object a, Object b) {
        return s(a).equals(s(b));
    }

    private static double dbl(String s, double dflt) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Object num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    private JSONArray arr(String k) {
        return state.getJSONArray(k);
    }

    private List<JSONObject> filter(String k, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : arr(k)) {
            if (p.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private JSONObject find(String k, String field, Object v) {
        List<JSONObject> l = filter(k, o -> eq(o.get(field), v));
        return l.isEmpty() ? null : l.get(0);
    }

    private long nextId(String k) {
        long max = 0;
        for (Object o : arr(k)) {
            max = Math.max(max, ((JSONObject) o).getLongValue("id"));
        }
        return max + 1;
    }

    private static <T> List<T> page(List<T> rows, String pageNum, int size) {
        int from = Math.max(0, ((int) dbl(pageNum, 1) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCode(phone));
    }

    private JSONObject newUser(String mobile, String openid) {
        JSONObject u = obj("id", nextId("users"), "mobile", mobile, "password", "",
                "displayName", mobile.length() > 4 ? "可购用户" + mobile.substring(mobile.length() - 4) : "可购用户",
                "headPortrait", "http://127.0.0.1:8686/img/avatar.png", "openid", openid);
        arr("users").add(u);
        return u;
    }

    private JSONObject login(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        state.getJSONObject("tokens").put(t, u.get("id"));
        return obj("token", t, "mobile", u.get("mobile"), "id", u.get("id"), "displayName", u.get("displayName"), "headPortrait", u.get("headPortrait"));
    }

    private JSONObject userOf(String token) {
        Object id = token == null ? null : state.getJSONObject("tokens").get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** The region code of a path segment, which may be a code or a display name. */
    private String code(String field, String seg) {
        for (JSONObject n : filter("regions", n -> seg.equals(n.get("name")) && !s(n.get(field)).isEmpty())) {
            return n.getString(field);
        }
        return seg;
    }

    private void oneDefault(JSONObject a) {
        if ("1".equals(a.get("isDefault"))) {
            for (JSONObject o : filter("addresses", o -> o != a && eq(o.get("userId"), a.get("userId")))) {
                o.put("isDefault", "0");
            }
        }
    }

    private List<JSONObject> cards(String uid, String type) {
        return filter("cards", c -> eq(c.get("userId"), uid) && eq(c.get("type"), type));
    }

    /** The highest rule reached by the sum, or (reached false) the lowest one not yet reached. */
    private JSONObject rule(String activityId, double sum, boolean reached) {
        JSONObject best = null;
        for (JSONObject r : filter("presentRules", r -> eq(r.get("activityId"), activityId) && (r.getDoubleValue("minSum") <= sum) == reached)) {
            if (best == null || (r.getDoubleValue("minSum") > best.getDoubleValue("minSum")) == reached) {
                best = r;
            }
        }
        return best;
    }

    /** Store rows sorted by distance: measured from the given point when it is numeric, else the seeded one. */
    private List<JSONObject> stores(String lat, String lng, Predicate<JSONObject> p) {
        double la = dbl(lat, Double.NaN), lo = dbl(lng, Double.NaN);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : arr("stores")) {
            JSONObject r = new JSONObject(new LinkedHashMap<>((JSONObject) o));
            if (!Double.isNaN(la) && !Double.isNaN(lo)) {
                long d = Math.round(haversine(la, lo, r.getDoubleValue("lat"), r.getDoubleValue("lng")));
                r.put("distance", d);
                r.put("distanceText", d < 1000 ? d + "m" : String.format("%.1fkm", d / 1000.0));
            }
            JSONArray hot = new JSONArray();
            for (Object id : r.getJSONArray("hotGoods")) {
                JSONObject g = find("goods", "id", id);
                hot.add(obj("id", g.get("id"), "title", g.get("title"), "img", g.get("img"), "price", g.get("price")));
            }
            r.put("hotGoods", hot);
            if (p.test(r)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingDouble(r -> r.getDoubleValue("distance")));
        return rows;
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A goods row carrying its specifications both as an object and as JSON text. */
    private static JSONObject goods(JSONObject g) {
        JSONObject r = new JSONObject(new LinkedHashMap<>(g));
        JSONObject spec = g.getJSONObject("specifications");
        r.put("specification", spec == null ? "" : spec.toJSONString());
        r.remove("images");
        return r;
    }

    private JSONObject order(Req q, String id) {
        JSONObject o = find("orders", "id", id);
        return o != null && eq(o.get("userId"), q.user.get("id")) ? o : null;
    }

    private JSONObject move(Req q, Set<String> from, String to, String refusal) {
        JSONObject o = order(q, q.p("id"));
        if (o == null || !from.contains(o.getString("mode"))) {
            return env("400", refusal, null);
        }
        o.put("mode", to);
        o.put("lastUpgradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return ok(o.get("id"));
    }

    /** The user's orders in the given modes (null = all) created before the cursor, newest first, 10 a page. */
    private List<JSONObject> orders(String uid, Set<String> modes, String time) {
        long before = time.matches("\\d+") ? Long.parseLong(time) : millis(time, Long.MAX_VALUE);
        List<JSONObject> rows = filter("orders", o -> eq(o.get("userId"), uid) && (modes == null || modes.contains(o.getString("mode")))
                && millis(o.getString("createTime"), 0) < before);
        rows.sort(Comparator.comparingLong(o -> -millis(o.getString("createTime"), 0)));
        return rows.subList(0, Math.min(10, rows.size()));
    }

    private static long millis(String time, long dflt) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return dflt;
        }
    }
}
