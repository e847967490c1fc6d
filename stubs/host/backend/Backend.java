// Stands in for the app's backend at https://server.example/app: serves its calls under /app on
// 127.0.0.1, answering each from the request and the Store. SMS codes go to System.out.
package backend;

import backend.Store.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves a local imitation of the backend's calls. Each request under /app loses its "/app"
 * prefix, has its query and form body merged into one map, and finds its user by looking up the
 * PHPSESSID cookie in the Store's sessions. QR images, uploaded images and the shared price page
 * are answered directly. Every other path goes through call, whose ok or fail map is sent as a
 * Code/Result/Message JSON object, and a null result gives 404. All state lives in the static
 * Store that start loads, so any request or lastCode before start fails on a null db, and nothing
 * is written back to the data file.
 */
@SuppressWarnings("unchecked")
public class Backend {
    static Store db;
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom rnd = new SecureRandom();
    /** calls that need a logged-in user */
    static final Set<String> USER = Set.of("/user/changepassword", "/user/uploadImg", "/user/valid",
            "/user/myInviteCode", "/user/updateinvitecode", "/user/getRebateInfo", "/user/drawMoney",
            "/user/myOrderList", "/product/saveOrder", "/product/getOrderDetail", "/product/deleteOrder",
            "/product/getRepertoryFront");

    /** Loads the data file (property backend.data) and serves on the port; 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        db = Store.load(System.getProperty("backend.data", "stubs/host/backend/data.json"));
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/app/", Backend::handle);
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(Integer.getInteger("backend.port", 8080));
        System.out.println("Backend at http://127.0.0.1:" + s.getAddress().getPort() + "/app");
    }

    /** The last SMS code sent to the phone, as the log shows it. */
    public static String lastCode(String phone) {
        return db.codes.get(phone);
    }

    public static Store store() {
        return db;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(4);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/app";
            Map<String, String> p = params(ex);
            User u = null;
            String c = ex.getRequestHeaders().getFirst("Cookie");
            if (c != null) for (String kv : c.split(";\\s*"))
                if (kv.startsWith("PHPSESSID=")) u = db.sessions.get(kv.substring(10));
            if (path.startsWith("/qr/")) {
                send(ex, 200, "image/png", qr(path.substring(4, path.length() - 4)));
            } else if (path.startsWith("/img/") && db.images.containsKey(path.substring(5))) {
                String ext = path.substring(path.lastIndexOf('.') + 1);
                send(ex, 200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), db.images.get(path.substring(5)));
            } else if (path.equals("/share") && !series(p.get("seriesName")).isEmpty()) {
                send(ex, 200, "text/html; charset=UTF-8", page(p.get("seriesName")).getBytes(UTF_8));
            } else {
                // In this stub a missing login gives Code 401 inside a JSON body sent with HTTP
                // status 200. The login check is only a lookup in the in-memory sessions map,
                // which this code never clears, so a session lasts until restart.
                Object r = USER.contains(path) && u == null ? fail(401, "请先登录") : call(path, p, u, base);
                if (r == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, "application/json; charset=UTF-8", gson.toJson(r).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    static Object call(String path, Map<String, String> p, User u, String base) {
        switch (path) {
            case "/index/setup":
                db.setups++;
                return ok(null, "");
            case "/index/ask":
                if (empty(p.get("content")) || empty(p.get("phone"))) return fail(1, "请填写问题和手机号");
                db.questions.add(p);
                return ok(null, "提交成功，我们会尽快回复您");
            case "/index/robot":
                for (Answer a : db.robot)
                    if (p.getOrDefault("keyword", "").contains(a.keyword)) return ok(m("name", a.keyword, "Content", a.answer), "");
                return fail(1, "暂无相关答案");
            case "/index/shareSuccess":
                db.shares.add(p);
                return ok(null, "");
            case "/user/login": {
                User x = user(p.get("phone"));
                if (x == null || !x.password.equals(p.get("password"))) return fail(1, "手机号或密码错误");
                // Session ids are 128 random bits written in hex and kept only in memory, so
                // restarting the stub logs every user out.
                String sid = new java.math.BigInteger(128, rnd).toString(16);
                db.sessions.put(sid, x);
                // no one reviews verification requests here, so a submitted one counts
                boolean verified = db.valids.stream().anyMatch(v -> v.get("userId").equals("" + x.userId));
                return ok(m("phone", x.phone, "city", x.city, "isAccountVerified", verified, "isInvitecodeBound", x.inviter != null,
                        "province", x.province, "session_id", sid, "accounttype", x.accounttype, "userId", x.userId), "登录成功");
            }
            case "/user/getregvalidcode":
                return user(p.get("phone")) != null ? fail(1, "该手机号已注册") : sms(p.get("phone"));
            case "/user/getloginvalidcode":
                return user(p.get("phone")) == null ? fail(1, "该手机号未注册") : sms(p.get("phone"));
            case "/user/register": {
                String phone = p.get("phone"), code = p.get("inventcode");
                if (!codeOk(phone, p.get("validcode"))) return fail(1, "验证码错误");
                if (user(phone) != null) return fail(1, "该手机号已注册");
                if (empty(p.get("password"))) return fail(1, "请设置密码");
                User inv = byCode(code);
                if (!empty(code) && inv == null) return fail(1, "邀请码不存在");
                User x = new User();
                // Ids come from the list size plus one, so they stay unique only because this code
                // never removes a user.
                x.userId = db.users.size() + 1;
                x.phone = phone;
                x.password = p.get("password");
                x.city = p.get("city");
                x.province = p.get("province");
                x.accounttype = Integer.parseInt(p.get("accounttype"));
                x.invitecode = newCode();
                x.inviter = inv == null ? null : inv.userId;
                db.users.add(x);
                return ok(null, "注册成功");
            }
            case "/user/getpassword": {
                User x = user(p.get("phone"));
                return x != null && codeOk(x.phone, p.get("valid")) ? ok(x.password, "验证成功") : fail(1, "验证码错误");
            }
            case "/user/changepassword":
                if (!u.password.equals(p.get("oldpassword"))) return fail(1, "旧密码错误");
                u.password = p.get("newpassword");
                return ok(null, "密码修改成功");
            case "/user/uploadImg": {
                String name = (db.images.size() + 1) + "." + p.get("ext");
                db.images.put(name, Base64.getMimeDecoder().decode(p.get("base64")));
                return ok(base + "/img/" + name, "上传成功");
            }
            case "/user/valid":
                p.put("userId", "" + u.userId);
                db.valids.add(p);
                return ok(null, "认证资料已提交");
            case "/user/myInviteCode":
                return ok(m("invitecode", u.invitecode, "url", base + "/qr/" + u.invitecode + ".png"), "");
            case "/user/updateinvitecode": {
                User inv = byCode(p.get("invitecode"));
                if (u.inviter != null) return fail(1, "您已绑定过邀请码");
                if (inv == null) return fail(1, "邀请码不存在");
                if (inv == u) return fail(1, "不能绑定自己的邀请码");
                u.inviter = inv.userId;
                return ok(null, "绑定成功");
            }
            case "/user/getRebateInfo": {
                List<Object> detail = new ArrayList<>();
                float earned = rebate(u, detail);
                return ok(m("totalmoney", r2(earned - u.drawn), "detail", detail, "rule", db.rule), "");
            }
            case "/user/drawMoney": {
                // The payout is all rebate earnings minus what was drawn before. For example,
                // level-1 orders totalling 1000.00 at a rate of 0.05 earn 50.00; after one draw,
                // drawn is 50 and t is 0, so a second draw fails until new orders arrive.
                float t = r2(rebate(u, new ArrayList<>()) - u.drawn);
                if (t <= 0) return fail(1, "暂无可提现的返利");
                u.drawn += t;
                return ok(null, "已提现￥" + money(t));
            }
            case "/user/getserise":
                return ok(db.products.stream().map(x -> x.series).distinct().toList(), "");
            case "/product/getProductBySeries": {
                List<Object> l = new ArrayList<>();
                for (Product x : series(p.get("seriesName")))
                    l.add(m("productId", "" + x.id, "productType", x.productType, "supportVoltage", x.voltage, "price", x.taxprice,
                            "seriesName", x.series, "specName", x.spec, "structure", x.structure));
                return l.isEmpty() ? fail(1, "该系列暂无产品") : ok(l, "");
            }
            case "/product/shareproduct":
                return series(p.get("seriesName")).isEmpty() ? fail(1, "该系列暂无产品")
                        : ok(base + "/share?seriesName=" + URLEncoder.encode(p.get("seriesName"), UTF_8), "");
            case "/product/allproduct": {
                List<Map<String, Object>> tree = new ArrayList<>();
                for (Product x : db.products) {
                    List<Map<String, Object>> l = tree;
                    String[] names = {x.series, x.voltage, x.structure, x.productType, x.spec};
                    for (int i = 0; i < 5; i++) {
                        Map<String, Object> n = child(l, names[i], i + 1);
                        l = (List<Map<String, Object>>) n.get("children");
                        if (i == 4) {
                            n.put("id", "" + x.id);
                            n.put("price", money(x.price));
                            n.put("taxprice", money(x.taxprice));
                        }
                    }
                }
                return ok(m("version", db.version, "list", tree), "");
            }
            case "/product/getuserprice":
                for (Product x : db.products)
                    if (x.productType.equals(p.get("productType")) && x.spec.equals(p.get("specName")) && x.voltage.equals(p.get("voltage")))
                        return ok(m("productId", "" + x.id, "productType", x.productType, "supportVoltage", x.voltage, "specName", x.spec,
                                "price", x.price, "taxprice", x.taxprice, "weight", x.weight), "");
                return fail(1, "未找到该产品");
            case "/product/saveOrder":
                return saveOrder(p, u);
            case "/product/getOrderDetail": {
                Order o = order(p.get("orderId"), u);
                if (o == null) return fail(1, "订单不存在");
                // Freight, tool count format, delivery, payment and status are fixed values in
                // this stub, so an order read back here always looks unpaid and unshipped,
                // whatever happened to it.
                return ok(m("cableCost", money(o.cableCost), "toolCost", money(o.toolCost), "freightType", 1,
                        "toolCount", o.needTool ? "1" : "0", "totalPrice", money(o.total), "totalMeters", "" + o.meters,
                        "freight", "0", "benefit", money(o.benefit), "deliveryDate", "", "deliveryUpdatedate", "", "payDate", "",
                        "reciverName", o.name, "reciverPhone", o.phone, "reciveAddress", o.addr, "createDate", o.createDate,
                        "orderno", o.orderNo, "orderStatus", "待付款", "logisticsInfo", "未发货", "hasPaid", false, "list", o.lines), "");
            }
            case "/product/deleteOrder": {
                // nothing is ever paid here, so every order of the user may be cancelled
                Order o = order(p.get("orderId"), u);
                if (o == null) return fail(1, "订单不存在");
                db.orders.remove(o);
                return ok(null, "订单已取消");
            }
            case "/user/myOrderList": {
                List<Object> l = new ArrayList<>();
                for (Order o : db.orders)
                    if (o.userId == u.userId)
                        l.add(m("createDate", o.createDate, "orderNo", o.orderNo, "orderStatus", "待付款", "payStatus", "未付款",
                                "deliveryDate", "", "orderCost", o.total, "hasPaid", false));
                return ok(l, "");
            }
            case "/product/getContract":
                return ok(db.contract, "");
            case "/product/getDealerInfo":
                for (Dealer d : db.dealers)
                    if (d.city.equals(p.get("area"))) return ok(m("dealerName", d.name, "phone", d.phone), "");
                return fail(1, "该地区暂无经销商");
            case "/product/getCommonType":
            case "/product/getCacheCommonType": {
                List<Object> l = new ArrayList<>();
                for (Common c : db.commons) {
                    Map<String, Object> s = m("id", c.id, "name", c.name, "voltage", c.voltage, "orders", c.orders);
                    if (path.endsWith("CacheCommonType")) {
                        s.put("types", names(c, true));
                        s.put("specs", names(c, false));
                        s.put("prices", prices(c));
                    }
                    l.add(s);
                }
                return ok(l, "");
            }
            case "/product/getProductTypeByCommonId":
                return common(p) == null ? fail(1, "未找到该系列") : ok(names(common(p), true), "");
            case "/product/getProductSpecByCommonId":
                return common(p) == null ? fail(1, "未找到该系列") : ok(names(common(p), false), "");
            case "/product/getCommonProductPrice":
                return common(p) == null ? fail(1, "未找到该系列") : ok(prices(common(p)), "");
            case "/product/getRepertoryFront":
                return stock(p, u);
        }
        return null;
    }

    /** products like "[istax:1,meters:100,productId:7;istax:0,meters:50,productId:9;]" */
    static Object saveOrder(Map<String, String> p, User u) {
        Order o = new Order();
        String s = p.getOrDefault("products", "[]");
        // The leading "[" and trailing "]" are cut off without checking, and each item must hold
        // istax, meters and productId as key:value pairs. A missing key or colon throws, and
        // handle turns that into a 500.
        for (String item : s.substring(1, s.length() - 1).split(";")) {
            if (item.isEmpty()) continue;
            Map<String, String> f = new HashMap<>();
            for (String kv : item.split(",")) f.put(kv.split(":")[0], kv.split(":")[1]);
            Product x = product(Integer.parseInt(f.get("productId")));
            if (x == null) return fail(1, "产品不存在");
            boolean tax = f.get("istax").equals("1");
            int meters = Integer.parseInt(f.get("meters"));
            float price = tax ? x.taxprice : x.price, total = r2(price * meters);
            o.lines.add(m("productId", "" + x.id, "productType", x.productType, "supportVoltage", x.voltage, "specName", x.spec,
                    "meters", meters, "price", price, "totalPrice", total, "weight", x.weight, "istax", tax));
            o.cableCost += total;
            o.meters += meters;
        }
        String promo = p.get("promoCode");
        if (!empty(promo)) {
            Promo pr = db.promos.stream().filter(x -> x.code.equals(promo)).findFirst().orElse(null);
            if (pr == null) return fail(1, "优惠码无效");
            o.benefit = pr.benefit;
        }
        o.needTool = "true".equals(p.get("needTool"));
        o.toolCost = o.needTool ? db.toolCost : 0;
        o.cableCost = r2(o.cableCost);
        o.total = r2(o.cableCost + o.toolCost - o.benefit);
        Date now = new Date();
        // The number is the current yyyyMMdd date followed by 1000 plus the run's sequence. With
        // orderSeq at 0 in the seed, the first order ends in 1001, and the sequence starts again
        // at each load.
        o.orderNo = new SimpleDateFormat("yyyyMMdd").format(now) + (1000 + ++db.orderSeq);
        o.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        o.userId = u.userId;
        o.name = p.get("name");
        o.phone = p.get("phone");
        o.addr = p.get("detialAddress");
        db.orders.add(o);
        return ok(m("orderId", o.orderNo, "CreateDate", o.createDate), "下单成功");
    }

    /** Stock of the products with that type, voltage and spec, by city and at the factory. */
    static Object stock(Map<String, String> p, User u) {
        Map<String, Map<String, Object>> areas = new LinkedHashMap<>();
        List<Object> factory = new ArrayList<>();
        int total = 0, mine = 0, fac = 0;
        for (int i = 0; i < db.stock.size(); i++) {
            Stock s = db.stock.get(i);
            Product x = product(s.product);
            if (!x.productType.equals(p.get("productType")) || !x.voltage.equals(p.get("Voltage")) || !x.spec.equals(p.get("specName")))
                continue;
            Map<String, Object> row = m("FACTORYSTOCKID", "" + (i + 1), "PRODUCTTYPE", x.productType, "PRODUCTSERIESNO", x.series,
                    "PRODUCTSPEC", x.spec, "METERS", s.meters, "UNIT", "米", "NOTE", s.note, "SUPPORTVOLTAGE", x.voltage,
                    "PRODUCTID", "" + x.id, "SERIESNAME", x.series, "price", money(x.taxprice));
            total += s.meters;
            if (s.factory) {
                factory.add(row);
                fac += s.meters;
            } else {
                Map<String, Object> a = areas.computeIfAbsent(s.city,
                        k -> m("Province", s.province, "City", s.city, "METERS", 0, "Product", new ArrayList<>()));
                a.put("METERS", (int) a.get("METERS") + s.meters);
                ((List<Object>) a.get("Product")).add(row);
                // areaStock counts only rows in the user's own city. allAreaStock is every
                // non-factory row, so otherStock is what is left in other cities.
                if (s.city.equals(u.city)) mine += s.meters;
            }
        }
        return ok(m("allAreaStock", total - fac, "totalStock", total, "areaStock", mine, "factoryStock", fac,
                "otherStock", total - fac - mine, "area", new ArrayList<>(areas.values()), "factory", factory), "");
    }

    /** Adds a row per level (1 = users who bound u's code, 2 = theirs...) and returns all earnings. */
    static float rebate(User u, List<Object> detail) {
        Set<Integer> level = Set.of(u.userId);
        float sum = 0;
        for (int i = 0; i < db.rates.length; i++) {
            Set<Integer> prev = level, next = new HashSet<>();
            for (User x : db.users) if (x.inviter != null && prev.contains(x.inviter)) next.add(x.userId);
            level = next;
            float count = 0;
            for (Order o : db.orders) if (level.contains(o.userId)) count += o.total;
            float earnings = r2(count * db.rates[i]);
            sum += earnings;
            detail.add(m("lv", i + 1, "count", r2(count), "rate", db.rates[i], "earnings", earnings));
        }
        return sum;
    }

    /** The types (or specs) of a common series, in table order. */
    static List<Object> names(Common c, boolean types) {
        List<String> seen = new ArrayList<>();
        List<Object> l = new ArrayList<>();
        for (Product x : db.products) {
            String n = types ? x.productType : x.spec;
            if (x.common != c.id || seen.contains(n)) continue;
            seen.add(n);
            l.add(m("id", "" + seen.size(), types ? "productType" : "specName", n, "orders", seen.size()));
        }
        return l;
    }

    /** spec name > (type name > tax price text) */
    static Map<String, Map<String, String>> prices(Common c) {
        Map<String, Map<String, String>> r = new LinkedHashMap<>();
        for (Product x : db.products)
            if (x.common == c.id) r.computeIfAbsent(x.spec, k -> new LinkedHashMap<>()).put(x.productType, money(x.taxprice));
        return r;
    }

    static Common common(Map<String, String> p) {
        return db.commons.stream().filter(c -> ("" + c.id).equals(p.get("id"))).findFirst().orElse(null);
    }

    static List<Product> series(String name) {
        return db.products.stream().filter(x -> x.series.equals(name)).toList();
    }

    static Product product(int id) {
        return db.products.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    static Order order(String no, User u) {
        return db.orders.stream().filter(o -> o.orderNo.equals(no) && o.userId == u.userId).findFirst().orElse(null);
    }

    static User user(String phone) {
        return db.users.stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
    }

    static User byCode(String code) {
        return db.users.stream().filter(x -> x.invitecode.equals(code)).findFirst().orElse(null);
    }

    static Map<String, Object> child(List<Map<String, Object>> l, String name, int lv) {
        for (Map<String, Object> n : l) if (n.get("name").equals(name)) return n;
        Map<String, Object> n = m("name", name, "lv", lv, "children", new ArrayList<>());
        l.add(n);
        return n;
    }

    static Object sms(String phone) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        db.codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(null, "验证码已发送");
    }

    static boolean codeOk(String phone, String code) {
        return code != null && code.equals(db.codes.get(phone));
    }

    static String newCode() {
        String a = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", c;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(a.charAt(rnd.nextInt(a.length())));
            c = b.toString();
        } while (byCode(c) != null);
        return c;
    }

    static byte[] qr(String text) throws Exception {
        BitMatrix b = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) img.setRGB(x, y, b.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    /** The shared page: a series' products and prices. */
    static String page(String series) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + series
                + "报价单</title></head><body><h1>" + series + "报价单</h1><table border=\"1\"><tr><th>型号</th><th>电压</th>"
                + "<th>结构</th><th>规格</th><th>单价(元/米)</th><th>含税价(元/米)</th></tr>");
        for (Product x : series(series))
            h.append("<tr><td>").append(String.join("</td><td>", x.productType, x.voltage, x.structure, x.spec,
                    money(x.price), money(x.taxprice))).append("</td></tr>");
        return h.append("</table></body></html>").toString();
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String all = (q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String kv : all.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return p;
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> ok(Object result, String message) {
        return m("Code", 0, "Result", result, "Message", message);
    }

    static Map<String, Object> fail(int code, String message) {
        return m("Code", code, "Result", null, "Message", message);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static float r2(float f) {
        return Math.round(f * 100) / 100f;
    }

    static String money(float f) {
        return String.format(Locale.ROOT, "%.2f", f);
    }
}
