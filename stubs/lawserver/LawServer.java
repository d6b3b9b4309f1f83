/*
 * Serves the app's requests against in-memory tables: handle answers pic/ and Article/detail
 * directly, and otherwise decodes the form and calls answer under the server's lock. answer
 * replies in three passes: paths needing no login, then paths needing a uid that names a user,
 * then the rest, where any Order path but Order/send_redBag also needs an order owned by that
 * user. Rejections carry code 201 and a msg; an exception during handling becomes an HTTP 500
 * whose body is the exception's text. Login/getmcode keeps a four-digit code per phone that
 * Login/register or Login/findpwd must match, then removes.
 */
package lawserver;

/*
 * Stand-in for the app's PHP back end (the address Url names), which can't be had here: a small HTTP
 * server on 127.0.0.1. Each request is a form POST to <base>Path; a "data" field is Base64 of a JSON
 * object; each answer is Base64 of a JSON object with "code" (200, else a "msg"). The state lives in
 * memory, seeded from seed.json beside this file, and every answer is computed from it and the request.
 * Pictures (pic/...) are plain generated PNGs; Article/detail answers an HTML page.
 *
 * Run: java -cp target/classes:<fastjson.jar> lawserver.LawServer [port] [seed]
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class LawServer {
    private static final String[] DATA_TYPES = {"", "法规", "案例", "文书", "合同", "罪名", "文章"};
    private static final String[] ORDER_STATUS = {"立即支付", "确认完成", "去评价", "已评价"};
    private static final String[] STEWARD_STATUS = {"未支付", "服务期间", "已完成", "已完成"};
    private static final int PAGE_SIZE = 10;

    private final String seedPath;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private HttpServer server;
    private String base;
    private JSONObject db;

    public LawServer(String seedPath) {
        this.seedPath = seedPath;
    }

    public static void main(String[] args) throws IOException {
        LawServer lawServer = new LawServer(args.length > 1 ? args[1] : "stubs/lawserver/seed.json");
        System.out.println(lawServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /**
     * Starts on the port (0 for any free one) and answers the base address the app's Url is to use.
     */
    public String start(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    /**
     * Stops answering, as an unreachable back end; start(port) answers again on the same port.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * (Re)loads the state from the seed: passwords are kept as the MD5 the app sends.
     */
    public synchronized void load() throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        for (Object user : db.getJSONArray("users")) {
            ((JSONObject) user).put("password", md5(((JSONObject) user).getString("password")));
        }
        db.put("bags", new JSONArray());
        codes.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("pic/")) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(new Color(path.hashCode() & 0xffffff));
                graphics.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
            if (path.equals("Article/detail")) {
                JSONObject item = detail(exchange.getRequestURI().getQuery());
                send(exchange, item == null ? 404 : 200, "text/html; charset=utf-8", (item == null ? "<html><body>404</body></html>"
                        : "<html><head><title>" + item.getString("title") + "</title></head><body><h1>" + item.getString("title")
                        + "</h1><p>" + item.getString(item.containsKey("content") ? "content" : "desc") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject in = new JSONObject();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                if (pair.contains("=")) {
                    in.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                            URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                }
            }
            if (in.containsKey("data")) {
                in = JSON.parseObject(new String(Base64.getMimeDecoder().decode(in.getString("data")), StandardCharsets.UTF_8));
            }
            JSONObject out;
            synchronized (this) {
                out = answer(path, in);
            }
            send(exchange, 200, "text/plain", Base64.getMimeEncoder().encode(out.toJSONString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject in) {
        JSONObject out = new JSONObject();
        out.put("code", 200);
        JSONObject user = find("users", "uid", in.getString("uid"));
        switch (path) {
            case "Article/list_read": {
                String type = text(in, "type");
                if (type.isEmpty()) {
                    out.put("read_type", db.getJSONArray("read_type"));
                    type = db.getJSONArray("read_type").getJSONObject(0).getString("tid");
                }
                List<Object> rows = new ArrayList<Object>();
                for (JSONObject article : rows("articles", "tid", type)) {
                    rows.add(pick(article, "type", "title", "addtime", "author", "desc").fluentPut("pic", url(article.getString("pic")))
                            .fluentPut("url", base + "Article/detail?aid=" + article.getString("aid")));
                }
                out.put("article", page(rows, in));
                return out;
            }
            case "Data/list_data": {
                int type = in.getIntValue("type");
                List<Object> rows = new ArrayList<Object>();
                for (JSONObject item : rows("data", "type", type + "")) {
                    if (!item.getString("title").contains(text(in, "keywords")) || !matches(in, "laws_type", item.getString("laws_type"))
                            || !matches(in, "level", item.getString("level"))
                            || !matches(in, "release_time", item.getString("release_time") + "年")) {
                        continue;
                    }
                    JSONObject row = (JSONObject) item.clone();
                    row.put("type", DATA_TYPES[type]);
                    row.put("pic", url(item.getString("pic")));
                    row.put("url", base + "Article/detail?mid=" + item.getString("mid"));
                    row.put("is_shoucang", favourite(in.getString("uid"), item.getString("mid")) == null ? "0" : "1");
                    row.put("share", new JSONObject().fluentPut("desc", item.getString("desc")).toJSONString());
                    rows.add(row);
                }
                out.put("type", DATA_TYPES[type]);
                out.put("list", page(rows, in));
                return out;
            }
            case "Data/collect": {
                if (user == null) {
                    return fail("请先登录");
                }
                JSONObject favourite = favourite(user.getString("uid"), in.getString("mid"));
                if (favourite == null) {
                    db.getJSONArray("favourites").add(pick(in, "uid", "mid"));
                } else {
                    db.getJSONArray("favourites").remove(favourite);
                }
                out.put("is_shoucang", favourite == null ? "1" : "0");
                return out;
            }
            case "Steward/list_steward":
                out.put("steward", db.getJSONArray("steward"));
                out.put("special", db.getJSONArray("special"));
                return out;
            case "Steward/detail": {
                JSONObject steward = find("steward", "sid", in.getString("sid"));
                if (steward == null) {
                    return fail("服务不存在");
                }
                out.put("steward", pick(steward, "unit", "desc", "content", "is_recommend", "can_callPhone")
                        .fluentPut("name", steward.getString("service_name")).fluentPut("price", steward.getString("cost")));
                return out;
            }
            case "Steward/special_detail": {
                JSONObject special = find("special", "spid", in.getString("spid"));
                return special == null ? fail("服务不存在") : out.fluentPutAll(special);
            }
            case "Login/movies_login": {
                user = find("users", "phone", in.getString("phone"));
                if (user == null || !user.getString("password").equals(in.getString("password"))) {
                    return fail("手机号或密码错误");
                }
                JSONObject lawyer = find("users", "uid", user.getString("lawyer"));
                if (lawyer == null) {
                    lawyer = new JSONObject().fluentPut("uid", "").fluentPut("nickname", "").fluentPut("headimg", "").fluentPut("phone", "");
                }
                return out.fluentPut("uid", user.getString("uid")).fluentPut("phone", user.getString("phone"))
                        .fluentPut("username", user.getString("nickname")).fluentPut("user_headimg", url(user.getString("headimg")))
                        .fluentPut("nickname", lawyer.getString("nickname")).fluentPut("easemob_id", lawyer.getString("uid"))
                        .fluentPut("headimg", url(lawyer.getString("headimg"))).fluentPut("mobile", lawyer.getString("phone"));
            }
            case "Login/getmcode": {
                boolean registered = find("users", "phone", in.getString("phone")) != null;
                if ("1".equals(in.getString("type")) && registered) {
                    return fail("该手机号已注册");
                }
                if (!"1".equals(in.getString("type")) && !registered) {
                    return fail("该手机号未注册");
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(in.getString("phone"), code);
                System.out.println("验证码 " + in.getString("phone") + ": " + code);
                return out;
            }
            case "Login/register":
            case "Login/findpwd": {
                if (!in.getString("code").equals(codes.get(in.getString("phone")))) {
                    return fail("验证码错误");
                }
                user = find("users", "phone", in.getString("phone"));
                if (path.equals("Login/register")) {
                    if (user != null) {
                        return fail("该手机号已注册");
                    }
                    String uid = next("users", "uid");
                    String phone = in.getString("phone");
                    user = pick(in, "phone", "role").fluentPut("uid", uid).fluentPut("nickname", "用户" + phone.substring(phone.length() - 4))
                            .fluentPut("headimg", "pic/user" + uid + ".png").fluentPut("lawyer", "lawyer".equals(in.getString("role")) ? "" : rows("users", "role", "lawyer").get(0).getString("uid"));
                    db.getJSONArray("users").add(user);
                } else if (user == null) {
                    return fail("该手机号未注册");
                }
                user.put("password", in.getString("password"));
                codes.remove(in.getString("phone"));
                return out;
            }
            case "User/check_movies_version": {
                int newest = 0;
                for (Object version : db.getJSONArray("versions")) {
                    newest = Math.max(newest, (Integer) version);
                }
                return out.fluentPut("code", newest);
            }
            default:
                break;
        }
        if (user == null) {
            return fail("请先登录");
        }
        String uid = user.getString("uid");
        JSONObject order = find("orders", "oid", in.getString(in.containsKey("order_id") ? "order_id" : "oid"));
        if (order != null && !order.getString("uid").equals(uid)) {
            order = null;
        }
        JSONObject steward = order == null ? null : find("steward", "sid", order.getString("sid"));
        switch (path) {
            case "User/info":
                return out.fluentPutAll(pick(user, "uid", "phone", "nickname", "role")).fluentPut("headimg", url(user.getString("headimg")));
            case "Login/movies_perfect":
                user.put("nickname", in.getString("nickname"));
                return out;
            case "Order/movies_order": {
                steward = find("steward", "sid", in.getString("sid"));
                if (steward == null) {
                    return fail("服务不存在");
                }
                for (JSONObject open : rows("orders", "uid", uid)) {
                    if (open.getString("sid").equals(steward.getString("sid")) && open.getIntValue("status") < 2) {
                        return fail("您已购买该服务，请勿重复购买").fluentPut("oid", open.getString("oid"));
                    }
                }
                String oid = next("orders", "oid");
                db.getJSONArray("orders").add(new JSONObject().fluentPut("oid", oid).fluentPut("uid", uid).fluentPut("sid", steward.getString("sid"))
                        .fluentPut("status", 0).fluentPut("paid_time", "").fluentPut("over_time", ""));
                return out.fluentPut("order_id", oid);
            }
            case "Order/my_order":
            case "Order/movies_steward": {
                List<Object> rows = new ArrayList<Object>();
                for (JSONObject mine : rows("orders", "uid", uid)) {
                    JSONObject service = find("steward", "sid", mine.getString("sid"));
                    JSONObject row = new JSONObject().fluentPut("oid", mine.getString("oid")).fluentPut("title", service.getString("service_name"));
                    if (path.equals("Order/my_order")) {
                        row.put("order_status", ORDER_STATUS[mine.getIntValue("status")]);
                    } else {
                        row.put("desc", service.getString("desc"));
                        row.put("status", STEWARD_STATUS[mine.getIntValue("status")]);
                    }
                    rows.add(0, row);
                }
                return out.fluentPut("list", page(rows, in));
            }
            default:
                break;
        }
        if (path.startsWith("Order/") && !path.equals("Order/send_redBag") && order == null) {
            return fail("订单不存在");
        }
        switch (path) {
            case "Order/order_detail":
                out.put("info", "服务：" + steward.getString("service_name") + "\n价格：" + steward.getString("cost") + "元/" + steward.getString("unit")
                        + "\n订单号：" + order.getString("oid"));
                out.put("order_status", order.getString("status"));
                if (order.getIntValue("status") == 3) {
                    out.put("comment", pick(order, "star", "content").fluentPut("username", user.getString("nickname"))
                            .fluentPut("headimg", url(user.getString("headimg"))));
                }
                return out;
            case "Order/my_movies_steward":
                return out.fluentPutAll(pick(order, "over_time", "paid_time", "sid")).fluentPutAll(pick(steward, "desc", "content", "can_callPhone"))
                        .fluentPut("title", steward.getString("service_name")).fluentPut("price", steward.getString("cost") + "元/" + steward.getString("unit"))
                        .fluentPut("status", STEWARD_STATUS[order.getIntValue("status")]);
            case "Order/movies_pay_order":
                if (order.getIntValue("status") != 0) {
                    return fail("订单已支付");
                }
                return out.fluentPut("info", "out_trade_no=" + order.getString("oid") + "&subject=" + steward.getString("service_name")
                        + "&total_amount=" + steward.getString("cost") + "&payment=" + in.getString("payment"));
            case "Order/confirm_order":
            case "Order/comment_order": {
                int from = path.equals("Order/confirm_order") ? 1 : 2;
                // 已支付（1）到 from 之间的订单可以前进；评价也接受已支付的订单（Order_pay 的服务完成直接去评价）
                if (order.getIntValue("status") < 1 || order.getIntValue("status") > from) {
                    return fail("订单状态有误");
                }
                order.put("status", from + 1);
                if (from == 2) {
                    order.putAll(pick(in, "star", "content"));
                }
                return out;
            }
            case "Order/send_redBag": {
                BigDecimal amount;
                try {
                    amount = new BigDecimal(in.getString("amount"));
                } catch (RuntimeException e) {
                    amount = BigDecimal.ZERO;
                }
                if (amount.signum() <= 0) {
                    return fail("金额有误");
                }
                String bid = next("bags", "bid");
                db.getJSONArray("bags").add(pick(in, "uid", "amount", "easemob_id").fluentPut("bid", bid));
                return out.fluentPut("type", "alipay").fluentPut("bid", bid)
                        .fluentPut("info", "out_trade_no=R" + bid + "&subject=红包&total_amount=" + amount.toPlainString());
            }
            default:
                return fail("接口不存在");
        }
    }

    private JSONObject detail(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("aid=")) {
                    return find("articles", "aid", pair.substring(4));
                }
                if (pair.startsWith("mid=")) {
                    return find("data", "mid", pair.substring(4));
                }
            }
        }
        return null;
    }

    private static JSONObject fail(String msg) {
        return new JSONObject().fluentPut("code", 201).fluentPut("msg", msg);
    }

    private static String text(JSONObject in, String key) {
        return in.getString(key) == null ? "" : in.getString(key);
    }

    /**
     * An empty filter matches every row.
     */
    private static boolean matches(JSONObject in, String key, String value) {
        return text(in, key).isEmpty() || text(in, key).equals(value);
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    private static List<Object> page(List<Object> rows, JSONObject in) {
        int page = Math.max(1, in.getIntValue("page"));
        return rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE));
    }

    private String url(String path) {
        return path == null || path.isEmpty() ? "" : base + path;
    }

    private List<JSONObject> rows(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : db.getJSONArray(table)) {
            if (value.equals(((JSONObject) row).getString(key))) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    private JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = value == null ? new ArrayList<JSONObject>() : rows(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private JSONObject favourite(String uid, String mid) {
        for (JSONObject favourite : rows("favourites", "mid", mid)) {
            if (favourite.getString("uid").equals(uid)) {
                return favourite;
            }
        }
        return null;
    }

    private String next(String table, String key) {
        int max = 0;
        for (Object row : db.getJSONArray(table)) {
            max = Math.max(max, ((JSONObject) row).getIntValue(key));
        }
        return String.valueOf(max + 1);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
