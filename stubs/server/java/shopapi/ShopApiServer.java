/*
 * Stand-in for the shop's HTTP API server (http://app.shop.example/api/...), used by the tests
 * and by the README's start run. Every reply is computed from in-memory state loaded from
 * stubs/server/seed.json (relative to the project root); reset() reloads that seed.
 */
package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ShopApiServer {
    static final String SEED_PATH = "stubs/server/seed.json";
    static final String APK_LINK = "http://app.shop.example/api/download/bzb.apk";
    static final int PAGE_SIZE = 10;
    static final String JSON_TYPE = "application/json;charset=utf-8";

    private static ShopApiServer instance;

    static class Seed {
        String version;
        int versionFlag;
        String versionMsg;
        String aboutUs;
        List<Shop> shops = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    static class Shop {
        String sid, sname, address, telePhone;
    }

    static class User {
        String uid, u, loginName, password, userName, cellPhone, logo, sid;
        int type, userType;
        String token, machineType;
    }

    static class Order {
        String oid, secret, orderNum, sid;
        int module, isExpress, status;
        String userName, cellPhone, address, totalPrice, payPrice, favorPrice, payAlias;
        String createDate, freightTime, remarks, courier, expressName, expressNo;
        List<Item> items = new ArrayList<>();
    }

    static class Item {
        String title;
        int num;
        String price, barCode;
    }

    /** A refusal: becomes {"code":code,"msg":msg,"data":null} with HTTP 200. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    record Reply(String msg, Object data) {}

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Path seedPath;
    private final HttpServer http;
    private final ExecutorService workers;
    private final byte[] apk = buildApk();
    private final Map<String, Function<Map<String, String>, Reply>> routes = new HashMap<>();
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    private Seed state;

    private ShopApiServer(Path seedPath) throws IOException {
        this.seedPath = seedPath;
        this.state = loadSeed();
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-api");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::serve);
        registerRoutes();
    }

    public static synchronized ShopApiServer shared() {
        if (instance == null) {
            try {
                ShopApiServer server = new ShopApiServer(Paths.get(SEED_PATH));
                server.http.start();
                instance = server;
            } catch (IOException e) {
                throw new UncheckedIOException("cannot start shop API stand-in on 127.0.0.1:80", e);
            }
        }
        return instance;
    }

    public synchronized void reset() {
        state = loadSeed();
    }

    public synchronized void setVersion(String version) {
        state.version = version;
    }

    /** The push channel id the user's last login sent, or null. */
    public synchronized String tokenOf(String loginName) {
        for (User user : state.users) {
            if (user.loginName.equals(loginName)) {
                return user.token;
            }
        }
        return null;
    }

    /** The raw URL query of the route's last request ("null" when it had none), or null if never called. */
    public String lastQuery(String route) {
        return queries.get(route);
    }

    /** Sets whether the current version is optional (0) or forced (any other flag). */
    public synchronized void setVersionFlag(int flag) {
        state.versionFlag = flag;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
        synchronized (ShopApiServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private Seed loadSeed() {
        try {
            Seed seed = gson.fromJson(Files.readString(seedPath, StandardCharsets.UTF_8), Seed.class);
            return Objects.requireNonNull(seed, "empty seed file " + seedPath.toAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seedPath.toAbsolutePath(), e);
        }
    }

    private static byte[] buildApk() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.ellaza.bzb.app\" android:versionName=\"stand-in\"/>\n"
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] filler = new byte[40 * 1024];
            new Random(20261201L).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            zip.write(filler);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api/download/bzb.apk")) {
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                send(ex, 200, apk);
                return;
            }
            Function<Map<String, String>, Reply> route =
                    path.startsWith("/api/") ? routes.get(path.substring("/api/".length())) : null;
            if (route == null) {
                sendJson(ex, 404, envelope(404, "接口不存在", null));
                return;
            }
            queries.put(path.substring("/api/".length()), String.valueOf(ex.getRequestURI().getRawQuery()));
            Map<String, String> params = params(ex);
            Map<String, Object> body;
            synchronized (this) {
                try {
                    Reply reply = route.apply(params);
                    body = envelope(200, reply.msg(), reply.data());
                } catch (Refusal r) {
                    body = envelope(r.code, r.getMessage(), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    body = envelope(500, "服务器内部错误", null);
                }
            }
            sendJson(ex, 200, body);
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    /** An insertion-ordered JSON object from alternating keys and values (values may be null). */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", JSON_TYPE);
        send(ex, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- domain helpers (callers hold the lock) ----

    private static Refusal bad(String msg) {
        return new Refusal(400, msg);
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw bad(msg);
        }
    }

    private User caller(Map<String, String> p) {
        String u = p.get("u");
        return state.users.stream().filter(user -> !blank(u) && u.equals(user.u)).findFirst()
                .orElseThrow(() -> new Refusal(401, "登录已失效，请重新登录"));
    }

    private static int intParam(Map<String, String> p, String name, Integer fallback) {
        String v = p.get(name);
        if (blank(v) && fallback != null) {
            return fallback;
        }
        try {
            return Integer.parseInt(blank(v) ? "" : v.trim());
        } catch (NumberFormatException e) {
            throw bad("参数" + name + "缺失或格式错误");
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static int moduleOf(User user) {
        return user.userType == 5 ? 1 : user.userType == 6 ? 2 : user.userType > 6 ? 3 : 0;
    }

    private static boolean isCourier(User user) {
        return user.type == 2 || user.type == 3;
    }

    private static boolean visible(User user, Order o) {
        return o.sid.equals(user.sid) && (!isCourier(user) || o.status < 4 || user.uid.equals(o.courier));
    }

    private static boolean inPool(Order o) {
        return o.module == 2 && o.status == 2 && o.isExpress == 0 && o.courier == null;
    }

    private static final Comparator<Order> NEWEST_FIRST =
            Comparator.comparing((Order o) -> o.createDate, Comparator.reverseOrder()).thenComparing(o -> o.oid);

    private Shop shop(String sid) {
        return state.shops.stream().filter(s -> s.sid.equals(sid)).findFirst().orElseGet(Shop::new);
    }

    private User userByUid(String uid) {
        return uid == null ? null : state.users.stream().filter(x -> uid.equals(x.uid)).findFirst().orElse(null);
    }

    private static String displayName(User user) {
        return user.userName != null ? user.userName : user.loginName;
    }

    private static String goods(Order o) {
        return o.items.stream().map(i -> i.title).collect(Collectors.joining("、"));
    }

    private Order findOrder(Predicate<Order> match) {
        return state.orders.stream().filter(match).findFirst().orElseThrow(() -> new Refusal(404, "订单不存在"));
    }

    private Order findVisible(User user, String oid, int module) {
        return findOrder(o -> o.oid.equals(oid) && o.module == module && visible(user, o));
    }

    private Order findInShop(User user, String oid, int module) {
        return findOrder(o -> o.oid.equals(oid) && o.module == module && o.sid.equals(user.sid));
    }

    private Map<String, Object> counts(User user, int module) {
        int[] n = new int[6];
        for (Order o : state.orders) {
            if (o.module == module && visible(user, o) && o.status >= 2 && o.status <= 5) {
                n[o.status]++;
            }
        }
        return map("waitNum", String.valueOf(n[2]), "succNum", String.valueOf(n[3]),
                "myNum", String.valueOf(n[4]), "okNum", String.valueOf(n[5]));
    }

    private static <T> List<T> page(List<T> all, int pageIndex) {
        int from = Math.max(0, pageIndex) * PAGE_SIZE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    // ---- endpoints ----

    private void registerRoutes() {
        routes.put("baseData_checkVer", this::checkVer);
        routes.put("baseData_aboutus", p -> new Reply("success", map("content", state.aboutUs)));
        routes.put("sellerUser_login", this::login);
        routes.put("user_logout", this::logout);
        routes.put("user_changePwd", this::changePwd);
        routes.put("sellerUser_num", p -> {
            User me = caller(p);
            return new Reply("success", counts(me, moduleOf(me)));
        });
        String[] prefixes = {"eatSellerOrder", "storeSellerOrder", "buySellerOrder"};
        for (int i = 0; i < prefixes.length; i++) {
            int module = i + 1;
            routes.put(prefixes[i] + "_list", p -> list(p, module));
            routes.put(prefixes[i] + "_view", p -> view(p, module));
        }
        for (int i = 0; i < 2; i++) {
            int module = i + 1;
            routes.put(prefixes[i] + "_userList", this::userList);
            routes.put(prefixes[i] + "_taskOrder", p -> taskOrder(p, module));
            routes.put(prefixes[i] + "_accept", p -> accept(p, module));
            routes.put(prefixes[i] + "_expressOrder", p -> expressOrder(p, module));
        }
        routes.put("storeSellerOrder_pool", this::pool);
        routes.put("storeSellerOrder_obtain", p -> obtain(p, false));
        routes.put("storeSellerOrder_obtainPei", p -> obtain(p, true));
        routes.put("buySellerOrder_codeQuery", this::codeQuery);
        routes.put("buySellerOrder_use", this::use);
    }

    /** True when ver is older than current; an unparsable ver counts as older. */
    static boolean isOlder(String ver, String current) {
        int[] a = versionParts(ver);
        int[] b = versionParts(current);
        if (a == null || b == null) {
            return a == null;
        }
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int[] versionParts(String v) {
        try {
            return Arrays.stream(v.trim().split("\\.", -1)).mapToInt(Integer::parseInt).toArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Reply checkVer(Map<String, String> p) {
        String link = isOlder(p.get("ver"), state.version) ? APK_LINK : null;
        return new Reply(state.versionMsg, map("link", link, "flag", state.versionFlag, "version", state.version,
                "msg", state.versionMsg));
    }

    private User byCredentials(Map<String, String> p) {
        String name = p.get("loginName");
        String password = p.get("password");
        for (User user : state.users) {
            if (user.loginName.equals(name) && user.password.equals(password)) {
                return user;
            }
        }
        throw bad("用户名或密码错误");
    }

    private Reply login(Map<String, String> p) {
        User user = byCredentials(p);
        user.token = p.get("token");
        user.machineType = p.get("machineType");
        return new Reply("登录成功", map("uid", user.uid, "u", user.u, "type", user.type, "userType", user.userType,
                "userName", user.userName, "cellPhone", user.cellPhone, "logo", user.logo));
    }

    private Reply logout(Map<String, String> p) {
        User user = byCredentials(p);
        user.token = null;
        return new Reply("退出成功", null);
    }

    private Reply changePwd(Map<String, String> p) {
        User me = caller(p);
        String pwd = p.get("newpassword");
        check(!blank(pwd) && pwd.equals(p.get("repassword")), "两次输入的密码不一致");
        me.password = pwd;
        return new Reply("密码修改成功", null);
    }

    private Reply list(Map<String, String> p, int module) {
        User me = caller(p);
        int status = intParam(p, "status", null);
        int pageIndex = intParam(p, "pageIndex", 0);
        List<Order> matches = state.orders.stream()
                .filter(o -> o.module == module && o.status == status && visible(me, o))
                .sorted(NEWEST_FIRST).collect(Collectors.toList());
        List<Map<String, Object>> items = page(matches, pageIndex).stream()
                .map(o -> map("oid", o.oid, "orderNum", o.orderNum, "status", o.status, "sname", shop(o.sid).sname,
                        "goods", goods(o), "address", o.address, "totalPrice", o.totalPrice,
                        "createDate", o.createDate, "freightTime", o.freightTime))
                .collect(Collectors.toList());
        Map<String, Object> data = map("pageSize", PAGE_SIZE, "pageIndex", pageIndex, "total", matches.size());
        data.putAll(counts(me, module));
        data.put("items", items);
        return new Reply("success", data);
    }

    private Reply view(Map<String, String> p, int module) {
        User me = caller(p);
        Order o;
        String secret = p.get("oidsecret");
        if (module == 2 && blank(p.get("oid")) && !blank(secret)) {
            o = state.orders.stream().filter(x -> secret.equals(x.secret) && x.sid.equals(me.sid))
                    .findFirst().orElseThrow(() -> new Refusal(404, "订单不存在"));
        } else {
            o = findVisible(me, p.get("oid"), module);
        }
        return detail(me, o);
    }

    private Reply detail(User me, Order o) {
        Shop shop = shop(o.sid);
        User courier = userByUid(o.courier);
        boolean open = o.status == 2 && o.courier == null && o.isExpress == 0;
        Map<String, Object> obj = map("oid", o.oid, "orderNum", o.orderNum, "status", o.status,
                "sname", shop.sname, "telePhone", shop.telePhone, "address", o.address,
                "totalPrice", o.totalPrice, "payPrice", o.payPrice, "favorPrice", o.favorPrice, "payAlias", o.payAlias,
                "createDate", o.createDate, "freightTime", o.freightTime, "remarks", o.remarks,
                "userName", o.userName, "cellPhone", o.cellPhone, "isExpress", o.isExpress,
                "expressName", o.expressName == null ? "" : o.expressName,
                "expressNo", o.expressNo == null ? "" : o.expressNo,
                "tName", courier == null ? "" : displayName(courier),
                "tPhone", courier == null ? "" : courier.cellPhone,
                "isTask", me.type == 1 && open ? 1 : 0,
                "isShouHuo", o.status == 3 || o.status == 4 ? 1 : 0,
                "isClick", o.courier != null ? "0" : open ? "1" : null);
        return new Reply("success", map("obj", obj, "items", o.items));
    }

    /** The caller's shop's buy order whose code (its secret) is code. */
    private Order byCode(User me, String code) {
        return state.orders.stream().filter(o -> o.module == 3 && o.secret.equals(code) && o.sid.equals(me.sid))
                .findFirst().orElseThrow(() -> new Refusal(404, "验证码无效：" + code));
    }

    private Reply codeQuery(Map<String, String> p) {
        User me = caller(p);
        return detail(me, byCode(me, p.get("disCode")));
    }

    /** Marks comma-separated codes used (status 2 -> 3); one unknown or used code refuses them all. */
    private Reply use(Map<String, String> p) {
        User me = caller(p);
        String codes = p.get("disCodes");
        check(!blank(codes), "请输入验证码");
        List<Order> orders = new ArrayList<>();
        for (String code : codes.split(",")) {
            Order o = byCode(me, code.trim());
            check(o.status == 2, "验证码不可使用：" + code.trim());
            orders.add(o);
        }
        orders.forEach(o -> o.status = 3);
        return new Reply("标记使用成功", null);
    }

    private Reply userList(Map<String, String> p) {
        User me = caller(p);
        List<Map<String, Object>> items = state.users.stream()
                .filter(user -> isCourier(user) && user.sid.equals(me.sid))
                .map(user -> map("userId", user.uid, "userName", displayName(user), "cellPhone", user.cellPhone))
                .collect(Collectors.toList());
        return new Reply("success", map("items", items));
    }

    private Reply taskOrder(Map<String, String> p, int module) {
        User me = caller(p);
        Order o = findVisible(me, p.get("oid"), module);
        check(o.status == 2, "当前状态不能派单");
        check(o.isExpress == 0, "快递订单请填写快递信息");
        check(o.courier == null, "该订单已有配送员");
        User courier = userByUid(p.get("uid"));
        check(courier != null && isCourier(courier) && courier.sid.equals(me.sid), "配送员不存在");
        o.status = 3;
        o.courier = courier.uid;
        return new Reply("派单成功", null);
    }

    private Reply accept(Map<String, String> p, int module) {
        User me = caller(p);
        Order o = findVisible(me, p.get("oid"), module);
        check(o.status == 3 || o.status == 4, "当前状态不能确认收货");
        o.status = 5;
        return new Reply("已确认收货", null);
    }

    private Reply expressOrder(Map<String, String> p, int module) {
        User me = caller(p);
        Order o = findInShop(me, p.get("oid"), module);
        check(o.isExpress == 1, "该订单不是快递订单");
        check(o.status == 2, "当前状态不能发货");
        String name = p.get("expressName");
        String no = p.get("expressNo");
        check(!blank(name) && !blank(no), "请填写快递公司和快递单号");
        o.status = 3;
        o.expressName = name.trim();
        o.expressNo = no.trim();
        return new Reply("发货成功", null);
    }

    private Reply pool(Map<String, String> p) {
        User me = caller(p);
        int pageIndex = intParam(p, "pageIndex", 0);
        List<Order> matches = state.orders.stream()
                .filter(o -> inPool(o) && o.sid.equals(me.sid))
                .sorted(NEWEST_FIRST).collect(Collectors.toList());
        List<Map<String, Object>> items = page(matches, pageIndex).stream()
                .map(o -> map("oid", o.oid, "orderNum", o.orderNum, "sname", shop(o.sid).sname, "goods", goods(o),
                        "address", o.address, "totalPrice", o.totalPrice, "createDate", o.createDate))
                .collect(Collectors.toList());
        return new Reply("success", map("pageSize", PAGE_SIZE, "total", matches.size(), "items", items));
    }

    private Reply obtain(Map<String, String> p, boolean pei) {
        User me = caller(p);
        check(pei ? me.type == 2 : me.type == 1 || me.type == 3, "当前账号类型不能使用该抢单方式");
        Order o = findInShop(me, p.get("oid"), 2);
        check(inPool(o), "该订单已被抢");
        o.status = 4;
        o.courier = me.uid;
        return new Reply("抢单成功", null);
    }
}
