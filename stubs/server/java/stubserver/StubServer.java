// Test stand-in for the app's content server (dogapp/*), its gateway server (oauth_reg, app/login)
// and WeChat's sign-in API (oauth2/access_token, userinfo). Answers come from catalog.json and
// per-user state kept in memory; an order counts as paid only after markPaid(orderId).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {
    static final int PAGE = 10;
    static final String[] HOME = {"workId", "title", "imgUrl", "duration"};
    static final String[] CARD = {"buyid", "cost", "discountcost", "originalcost", "des", "cost_flag", "countdown",
            "id", "image", "type", "click_type", "click_url", "xcx_ghid"};

    final HttpServer http;
    final JsonObject cat;
    final List<JsonObject> videos = new ArrayList<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    int seq;

    static class User {
        String phone;
        boolean reg;
        List<String> interests = new ArrayList<>();
        Map<String, Long> cards = new HashMap<>();
        Set<String> bought = new HashSet<>();
        List<String[]> events = new ArrayList<>();
    }

    static class Order {
        String id, unionid, cardid, videoid, shopid;
        boolean paid;
    }

    StubServer(int port) throws IOException {
        cat = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("videos")) videos.add(e.getAsJsonObject());
        videos.sort((a, b) -> s(b, "update_time").compareTo(s(a, "update_time")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Test-only: marks the order paid; its card (or video, or shop item) now counts as bought. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return;
        o.paid = true;
        User u = user(o.unionid);
        JsonObject card = card(o.cardid);
        if (card != null && card.has("video")) u.bought.add(o.videoid);
        else if (card != null) u.cards.merge(o.cardid, System.currentTimeMillis()
                + card.get("days").getAsLong() * 86400000L, Math::max);
        if (o.shopid != null && find("shop", o.shopid) != null) u.bought.add(o.shopid);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), q);
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        if (body.hasNext()) form(body.next(), q);
        String path = ex.getRequestURI().getPath().replaceFirst("^/(sns/)?", "");
        JsonElement out;
        synchronized (this) {
            out = answer(path, q);
        }
        byte[] b = (out == null ? "{\"result\":\"fail\",\"errorcode\":404}" : out.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    JsonElement answer(String path, Map<String, String> q) {
        String uid = q.get("unionid");
        switch (path) {
            case "dogapp/homelist": {
                String type = q.getOrDefault("type", "");
                int page = num(q.get("pagenum"));
                JsonObject r = ok();
                r.add("list1", group(type, page(filter(v -> type.equals(s(v, "category"))), page)));
                r.add("list2", group("免费试看", page == 1 ? filter(v -> type.equals(s(v, "category")) && free(v)) : new ArrayList<>()));
                return r;
            }
            case "dogapp/videosearch": {
                String w = q.getOrDefault("word", "");
                return list(page(filter(v -> !w.isEmpty() && text(v).contains(w)), num(q.get("pagenum"))), HOME);
            }
            case "dogapp/videosearch_recommond": {
                JsonArray groups = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("recommend")) {
                    JsonObject g = new JsonObject();
                    g.addProperty("title", s(e.getAsJsonObject(), "title"));
                    List<JsonObject> vs = new ArrayList<>();
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("ids")) vs.add(video(id.getAsString()));
                    g.add("videos", arr(vs, HOME));
                    groups.add(g);
                }
                JsonObject r = ok();
                r.add("list", groups);
                return r;
            }
            case "dogapp/getinterest":
                return list(interesting(user(uid)), "title", "imgUrl", "workId");
            case "dogapp/gettaskvideo": {
                User u = user(uid);
                return list(interesting(u).stream().filter(v -> !owns(u, v)).collect(Collectors.toList()), "title", "imgUrl", "workId");
            }
            case "dogapp/interest": {
                User u = user(uid);
                u.interests = split(q.get("interest"));
                return list(interesting(u), "title", "imgUrl", "workId");
            }
            case "dogapp/videodetail": {
                JsonObject v = video(q.get("videoid"));
                if (v == null) return fail(1);
                User u = user(uid);
                JsonObject info = pick(v, "workId", "title", "imgUrl", "duration", "info", "isFree", "videoUrl", "update_time");
                info.addProperty("type1", s(v, "category"));
                JsonObject t = new JsonObject();
                t.addProperty("name", s(v, "teacher"));
                info.add("teacher", t);
                info.addProperty("isBuy", owns(u, v) ? "1" : "0");
                JsonObject r = ok();
                r.add("videoinfo", info);
                r.add("typeinfo", arr(filter(o -> o != v && s(o, "category").equals(s(v, "category"))), HOME));
                r.add("popinfo", arr(filter(o -> free(o) && !s(o, "category").equals(s(v, "category"))), HOME));
                r.add("buyinfo", cards("cards", u, v));
                r.add("vipinfo", cards("vip", u, v));
                return r;
            }
            case "dogapp/homelist_recommend": {
                Set<String> seen = new HashSet<>(split(q.get("ids")));
                JsonObject r = ok();
                r.add("interest", arr(matches(user(uid)), HOME));
                r.add("datas", arr(filter(v -> !seen.contains(s(v, "workId"))), HOME));
                return r;
            }
            case "dogapp/commentdetail": {
                String id = q.getOrDefault("videoid", "");
                List<JsonObject> cs = new ArrayList<>();
                for (JsonElement e : cat.getAsJsonArray("comments"))
                    if (id.equals(s(e.getAsJsonObject(), "videoid"))) cs.add(e.getAsJsonObject());
                return list(page(cs, num(q.get("pagenum"))), "nickname", "headimg", "content", "uservideo2");
            }
            case "dogapp/videoextra": {
                String c = s(video(q.get("videoid")), "category");
                List<JsonObject> ts = new ArrayList<>();
                for (JsonElement e : cat.getAsJsonArray("topics"))
                    if (c.isEmpty() || c.equals(s(e.getAsJsonObject(), "category"))) ts.add(e.getAsJsonObject());
                JsonObject r = ok();
                r.add("listTopic", arr(page(ts, num(q.get("pagenum"))), "title", "content"));
                return r;
            }
            case "dogapp/ads": {
                List<JsonObject> ads = new ArrayList<>();
                for (JsonElement e : cat.getAsJsonArray("ads")) ads.add(e.getAsJsonObject());
                return list(ads, "image", "click_url");
            }
            case "dogapp/buylist": {
                User u = user(uid);
                JsonArray l = new JsonArray();
                for (String c : videos.stream().filter(v -> owns(u, v)).map(v -> s(v, "category")).distinct().collect(Collectors.toList())) {
                    JsonObject v = filter(o -> c.equals(s(o, "category"))).get(0);
                    JsonObject e = new JsonObject();
                    e.addProperty("type", c);
                    e.addProperty("image", s(v, "imgUrl"));
                    e.addProperty("update_time", s(v, "update_time"));
                    l.add(e);
                }
                JsonObject r = ok();
                r.add("list", l);
                r.add("shop", cards("shop", u, null));
                return r;
            }
            case "dogapp/buydetail": {
                User u = user(uid);
                String type = q.getOrDefault("type", "");
                Map<String, JsonArray> groups = new LinkedHashMap<>();
                for (JsonObject v : filter(o -> type.equals(s(o, "category")) && owns(u, o))) {
                    Map.Entry<String, Long> c = best(u, v);
                    JsonObject e = pick(v, HOME);
                    e.addProperty("update_time", s(v, "update_time"));
                    e.addProperty("end_time", date(c == null ? 0 : c.getValue()));
                    e.addProperty("type", 0);
                    groups.computeIfAbsent(s(card(c == null ? "single" : c.getKey()), "des"), k -> new JsonArray()).add(e);
                }
                JsonArray l = new JsonArray();
                groups.forEach((label, items) -> {
                    JsonObject g = new JsonObject();
                    g.addProperty("label", label);
                    g.add("list", items);
                    l.add(g);
                });
                JsonObject r = ok();
                r.add("list", l);
                return r;
            }
            case "dogapp/pay_prepay": {
                // The sign fields and prepay id are placeholders, not signed with a merchant key
                // as WeChat Pay and Alipay require; an order becomes paid only through markPaid.
                if (empty(uid) || card(q.get("cardid")) == null) return fail(2);
                Order o = new Order();
                o.id = "order" + (++seq);
                o.unionid = uid;
                o.cardid = q.get("cardid");
                o.videoid = q.get("videoid");
                o.shopid = q.get("shopid");
                orders.put(o.id, o);
                JsonObject c = new JsonObject();
                c.addProperty("orderid", o.id);
                if ("ali".equals(q.get("paytype"))) {
                    c.addProperty("appId", "stubapp");
                    c.addProperty("orderInfo", "app_id=stubapp&out_trade_no=" + o.id + "&total_amount="
                            + s(card(o.cardid), "cost") + "&sign=stub");
                } else {
                    c.addProperty("appId", "wxstub");
                    c.addProperty("partnerId", "1000000001");
                    c.addProperty("prepayId", "wx" + o.id);
                    c.addProperty("package", "Sign=WXPay");
                    c.addProperty("nonceStr", Integer.toHexString(o.id.hashCode()));
                    c.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                    c.addProperty("sign", Integer.toHexString((o.id + o.cardid).hashCode()).toUpperCase());
                }
                JsonObject r = ok();
                r.add("content", c);
                return r;
            }
            case "dogapp/pay_check": {
                Order o = orders.get(q.get("orderid"));
                JsonObject r = ok();
                r.addProperty("isPaySuccess", o != null && o.paid && o.unionid.equals(uid) ? "1" : "0");
                return r;
            }
            case "oauth_reg": {
                if (empty(uid)) return fail(3);
                User u = user(uid);
                boolean isNew = !u.reg;
                u.reg = true;
                JsonObject r = ok();
                r.addProperty("isNewUser", isNew);
                return r;
            }
            case "app/login": {
                JsonObject r = ok();
                r.addProperty("token", "dev" + Integer.toHexString(String.valueOf(q.get("AndroidID")).hashCode()));
                return r;
            }
            case "oauth2/access_token": {
                // Any non-empty code is accepted any number of times, and appid, secret and
                // grant_type are not checked. WeChat accepts a code only once and only with the
                // app's own appid and secret.
                String code = q.get("code");
                JsonObject r = new JsonObject();
                if (empty(code)) {
                    r.addProperty("errcode", 40029);
                    r.addProperty("errmsg", "invalid code");
                    return r;
                }
                String token = "tok_" + code;
                tokens.put(token, code);
                r.addProperty("access_token", token);
                r.addProperty("expires_in", 7200);
                r.addProperty("refresh_token", "ref_" + code);
                r.addProperty("openid", "openid_" + code);
                r.addProperty("scope", "snsapi_userinfo");
                r.addProperty("unionid", "union_" + code);
                return r;
            }
            case "userinfo": {
                // Tokens never expire here despite expires_in 7200, and the openid parameter is
                // not checked, whereas WeChat rejects an expired access token.
                String code = tokens.get(q.get("access_token"));
                JsonObject r = new JsonObject();
                if (code == null) {
                    r.addProperty("errcode", 40001);
                    r.addProperty("errmsg", "invalid credential");
                    return r;
                }
                r.addProperty("openid", "openid_" + code);
                r.addProperty("nickname", "微信用户" + code);
                r.addProperty("sex", 1);
                r.addProperty("headimgurl", url() + "img/" + code + ".png");
                r.addProperty("unionid", "union_" + code);
                return r;
            }
            case "dogapp/logout":
            case "dogapp/statlogin":
            case "dogapp/statlog": {
                User u = user(empty(uid) ? "none" : uid);
                u.events.add(new String[]{path, q.get("type"), q.get("content")});
                JsonObject r = ok();
                r.addProperty("count", u.events.size());
                return r;
            }
            case "dogapp/getumengvideo": {
                String tag = q.getOrDefault("umeng_tag", "");
                return list(filter(v -> !tag.isEmpty() && (tag.equals(s(v, "workId")) || text(v).contains(tag))), "workId");
            }
            case "dogapp/phonenum": {
                if (empty(uid)) return fail(3);
                User u = user(uid);
                u.phone = q.getOrDefault("phone", u.phone);
                JsonObject r = ok();
                r.addProperty("phone", u.phone);
                return r;
            }
            case "dogapp/userpay": {
                User u = user(uid);
                JsonObject r = ok();
                r.add("list", cards("cards", u, null));
                r.add("vip", cards("vip", u, null));
                r.add("shop", cards("shop", u, null));
                return r;
            }
        }
        return null;
    }

    JsonArray cards(String kind, User u, JsonObject v) {
        JsonArray a = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray(kind)) {
            JsonObject c = pick(e.getAsJsonObject(), CARD);
            String id = s(c, "buyid");
            long end = u.cards.getOrDefault(id, 0L);
            boolean has = e.getAsJsonObject().has("video") ? v != null && u.bought.contains(s(v, "workId"))
                    : kind.equals("shop") ? u.bought.contains(id) : end > System.currentTimeMillis();
            c.addProperty("isBuy", has ? "1" : "0");
            c.addProperty("end_time", has && end > 0 ? date(end) : "");
            a.add(c);
        }
        return a;
    }

    boolean owns(User u, JsonObject v) {
        Map.Entry<String, Long> c = best(u, v);
        return u.bought.contains(s(v, "workId")) || c != null && c.getValue() > System.currentTimeMillis();
    }

    Map.Entry<String, Long> best(User u, JsonObject v) {
        Map.Entry<String, Long> best = null;
        for (Map.Entry<String, Long> e : u.cards.entrySet()) {
            JsonObject c = card(e.getKey());
            if ((!c.has("categories") || c.getAsJsonArray("categories").contains(v.get("category")))
                    && (best == null || e.getValue() > best.getValue())) best = e;
        }
        return best;
    }

    List<JsonObject> matches(User u) {
        return filter(v -> u.interests.stream().anyMatch(i -> text(v).contains(i)));
    }

    List<JsonObject> interesting(User u) {
        List<JsonObject> r = matches(u);
        return r.isEmpty() ? filter(v -> !free(v)) : r;
    }

    JsonObject card(String id) {
        JsonObject c = find("cards", id);
        return c != null ? c : find("vip", id);
    }

    JsonObject find(String kind, String id) {
        for (JsonElement e : cat.getAsJsonArray(kind))
            if (s(e.getAsJsonObject(), "buyid").equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject video(String id) {
        for (JsonObject v : videos) if (s(v, "workId").equals(id)) return v;
        return null;
    }

    User user(String uid) {
        return users.computeIfAbsent(String.valueOf(uid), k -> new User());
    }

    List<JsonObject> filter(Predicate<JsonObject> p) {
        return videos.stream().filter(p).collect(Collectors.toList());
    }

    static List<JsonObject> page(List<JsonObject> l, int page) {
        int from = Math.max(0, page - 1) * PAGE;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + PAGE));
    }

    static JsonObject group(String label, List<JsonObject> l) {
        JsonObject g = new JsonObject();
        g.addProperty("label", label);
        g.add("list", arr(l, HOME));
        return g;
    }

    static JsonObject list(List<JsonObject> l, String... keys) {
        JsonObject r = ok();
        r.add("list", arr(l, keys));
        return r;
    }

    static JsonArray arr(List<JsonObject> l, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) if (o != null) a.add(pick(o, keys));
        return a;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("result", "ok");
        r.addProperty("errorcode", 0);
        return r;
    }

    static JsonObject fail(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "fail");
        r.addProperty("errorcode", code);
        return r;
    }

    static void form(String s, Map<String, String> q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) throws IOException {
        return URLDecoder.decode(s, "UTF-8");
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty() && !p.equals("none")) l.add(p.trim());
        return l;
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String text(JsonObject v) {
        return s(v, "title") + s(v, "info") + s(v, "category") + v.get("tags");
    }

    static boolean free(JsonObject v) {
        return "1".equals(s(v, "isFree"));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("none");
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 1;
        }
    }

    static String date(long t) {
        return t > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)) : "";
    }
}
