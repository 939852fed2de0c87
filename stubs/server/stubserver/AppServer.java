// Stand-in for the app's API server, which can't be had.
// State is seeded from stubs/server/seed.json; every answer is computed from that state and the request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves a JSON API on localhost from in-memory state: start reads the seed file, turns its
 * "members" array into Member records keyed by memberId, and sends every path to handle on a
 * cached thread pool. handle is synchronized, so requests read and change the member map one at a
 * time; route picks a handler by path, and handlers such as login, coinToCash, bind and episode
 * change those records directly, while seed data such as dramas and VIP packages is only read.
 * Changes are never written back to the seed file. Each answer is an envelope of code, msg and
 * data sent with HTTP status 200: an unknown path gives code 404, and a Refusal thrown by any
 * handler gives code 500 with its message.
 */
public class AppServer {
    public static class View {
        public String dramaId;
        public int series;
    }

    public static class Member {
        public String memberId, phone, name, vipExpire, cash, inviter, background;
        public int coins;
        public List<View> history;
    }

    static class Refusal extends RuntimeException {
        Refusal(String msg) { super(msg); }
    }

    public final Map<String, Member> members = new LinkedHashMap<>();
    public final JsonObject app;
    private final JsonObject seed;
    private HttpServer server;
    private ExecutorService pool;

    private AppServer(JsonObject seed) {
        this.seed = seed;
        this.app = seed.getAsJsonObject("app");
        Gson gson = new Gson();
        for (JsonElement e : seed.getAsJsonArray("members")) {
            Member m = gson.fromJson(e, Member.class);
            if (m.history == null) m.history = new ArrayList<>();
            members.put(m.memberId, m);
        }
    }

    public static AppServer start(int port, String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8);
        AppServer s = new AppServer(new JsonParser().parse(text).getAsJsonObject());
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        try {
            JsonElement data = route(ex.getRequestURI().getPath(), params(ex));
            if (data == null) reply(out, 404, "not found", JsonNull.INSTANCE);
            else reply(out, 200, "ok", data);
        } catch (Refusal r) {
            reply(out, 500, r.getMessage(), JsonNull.INSTANCE);
        }
        byte[] body = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void reply(JsonObject out, int code, String msg, JsonElement data) {
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", data);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (s == null) continue;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    private JsonElement route(String path, Map<String, String> p) {
        return switch (path) {
            case "/app/program" -> program();
            case "/vip/packages" -> seed.get("vipPackages");
            case "/member/login" -> login(p.getOrDefault("phone", "").trim());
            case "/member/delete" -> { members.remove(member(p.get("memberId")).memberId); yield new JsonPrimitive(true); }
            case "/member/bind" -> bind(p.get("fromId"), p.get("myId"));
            case "/member/info" -> info(member(p.get("memberId")));
            case "/member/overdueState" -> new JsonPrimitive(!active(member(p.get("memberId"))));
            case "/member/coinInfo" -> coinInfo(member(p.get("memberId")));
            case "/member/coinToCash" -> coinToCash(member(p.get("memberId")), p.get("coin"));
            case "/history/list" -> history(member(p.get("memberId")));
            case "/drama/episode" -> episode(member(p.get("memberId")), p.get("dramaId"), p.get("series"));
            default -> null;
        };
    }

    private JsonElement program() {
        JsonObject o = new JsonObject();
        o.add("appInfo", app);
        o.add("benefitConfig", seed.get("benefit"));
        o.add("withdrawConfig", seed.get("withdraw"));
        return o;
    }

    private Member member(String id) {
        Member m = id == null ? null : members.get(id);
        if (m == null) throw new Refusal("会员不存在");
        return m;
    }

    private JsonObject drama(String id) {
        for (JsonElement e : seed.getAsJsonArray("dramas"))
            if (e.getAsJsonObject().get("dramaId").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static boolean active(Member m) {
        return m.vipExpire != null && !m.vipExpire.isEmpty()
                && !LocalDate.parse(m.vipExpire).isBefore(LocalDate.now());
    }

    private static int toInt(String s) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private JsonElement login(String phone) {
        if (phone.isEmpty()) throw new Refusal("请输入手机号");
        for (Member m : members.values())
            if (phone.equals(m.phone)) return new JsonPrimitive(m.memberId);
        Member m = new Member();
        m.memberId = String.valueOf(members.keySet().stream().filter(k -> k.matches("\\d+"))
                .mapToLong(Long::parseLong).max().orElse(100000) + 1);
        m.phone = phone;
        m.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        m.vipExpire = m.inviter = m.background = "";
        m.cash = "0.00";
        m.history = new ArrayList<>();
        members.put(m.memberId, m);
        return new JsonPrimitive(m.memberId);
    }

    private JsonElement bind(String fromId, String myId) {
        Member me = member(myId);
        if (fromId == null || !members.containsKey(fromId)) throw new Refusal("邀请人不存在");
        if (fromId.equals(myId)) throw new Refusal("不能绑定自己");
        if (me.inviter != null && !me.inviter.isEmpty()) throw new Refusal("已绑定邀请人");
        me.inviter = fromId;
        return new JsonPrimitive("绑定成功");
    }

    private static JsonElement info(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("memberId", m.memberId);
        o.addProperty("memberName", m.name);
        o.addProperty("activate", active(m) ? "已开通" : "未开通");
        o.addProperty("expireTime", m.vipExpire);
        o.addProperty("backgRound", m.background);
        return o;
    }

    private static JsonElement coinInfo(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("totalPrice", m.coins);
        o.addProperty("cashBalance", new BigDecimal(m.cash).setScale(2, RoundingMode.DOWN).toPlainString());
        return o;
    }

    private JsonElement coinToCash(Member m, String coin) {
        int c = toInt(coin);
        if (c <= 0 || c > m.coins) throw new Refusal("金币不足");
        int ratio = seed.getAsJsonObject("benefit").get("exchangeRatio").getAsInt();
        BigDecimal add = BigDecimal.valueOf(c).divide(BigDecimal.valueOf(ratio), 2, RoundingMode.DOWN);
        m.coins -= c;
        m.cash = new BigDecimal(m.cash).add(add).setScale(2, RoundingMode.DOWN).toPlainString();
        return coinInfo(m);
    }

    private JsonElement history(Member m) {
        JsonArray records = new JsonArray();
        for (View v : m.history) {
            JsonObject d = drama(v.dramaId), r = new JsonObject();
            r.addProperty("dramaId", v.dramaId);
            r.addProperty("dramaName", d == null ? "" : d.get("dramaName").getAsString());
            r.addProperty("cover", d == null ? "" : d.get("cover").getAsString());
            r.addProperty("dramaSeries", String.valueOf(v.series));
            records.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("records", records);
        return o;
    }

    private JsonElement episode(Member m, String dramaId, String series) {
        JsonObject d = drama(dramaId);
        int s = toInt(series);
        if (d == null || s < 1 || s > d.getAsJsonArray("episodes").size()) throw new Refusal("剧集不存在");
        m.history.removeIf(v -> v.dramaId.equals(dramaId));
        View v = new View();
        v.dramaId = dramaId;
        v.series = s;
        m.history.add(0, v);
        return d.getAsJsonArray("episodes").get(s - 1);
    }
}
