/*
 * Runs an HTTP server on a loopback port chosen by the system and routes every request through
 * handle: paths under img/ get a 16x16 PNG (black when the path contains qr, orange otherwise),
 * paths ending in .html get a page that echoes the path, and all other paths have their
 * URL-encoded body parsed and dispatched on the path in answer. Each JSON reply carries data with
 * code 200 and msg ok, or a Refused code and message instead, while the HTTP status itself is
 * always 200. State lives in memory and is shared across requests: accounts keyed by upper-cased
 * name, SMS codes keyed by phone and type, single-use register tokens, order paid flags, and login
 * tokens that session matches to find the caller. Calls must come in a set order: getCode before
 * any endpoint that checks a code, affirmAccount before register, and a login before any endpoint
 * that calls session.
 */
package com.garvefen.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Stand-in for the game vendor's SDK server (its sign-in and billing backend, which is not rebuilt):
 * an in-memory HTTP server on 127.0.0.1 that answers the ApiUrls endpoints the SDK calls, with real
 * checks (passwords must match, an SMS code is random per phone and type and must match, a name must
 * be free). Codes it "sends" are read with {@link #code}; orders stay unpaid unless {@link #markPaid}
 * is called by a test.
 */
public class StubServer {
    public static class Account {
        public String uid, account, password, phone, identity, real_name, token, real_name_config_desc;
        public List<Map<String, String>> real_name_config = new ArrayList<>();
        public List<Map<String, String>> report_requite = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> registerTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final Set<String> usedWxCodes = ConcurrentHashMap.newKeySet();
    /** What appinit answers; tests may change it. */
    public final Map<String, Object> initInfo = new HashMap<>();
    public volatile boolean initFailing;
    public volatile String lastOrderId;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        resetInitInfo();
    }

    /** Puts back the default app-init answer. */
    public void resetInitInfo() {
        initFailing = false;
        initInfo.clear();
        initInfo.put("official_account_name", "游戏官方号");
        initInfo.put("real_name_hint", "根据国家规定，游戏用户需要进行实名认证");
        initInfo.put("phone_auth_key", "stub-auth-key");
        initInfo.put("h5_page", Map.of("agreement", url() + "agreement.html"));
        initInfo.put("app_module", new HashMap<>());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public Account addAccount(String name, String password, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(100000 + accounts.size());
        a.account = name;
        a.password = password;
        a.phone = phone;
        accounts.put(name.toUpperCase(), a);
        return a;
    }

    public Account account(String name) {
        return accounts.get(name.toUpperCase());
    }

    /** The last code "sent" to this phone for this type. */
    public String code(String phone, String type) {
        return codes.get(phone + ":" + type);
    }

    public void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(path.contains("qr") ? Color.BLACK : Color.ORANGE);
            g.fillRect(0, 0, 16, 16);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, "image/png", png.toByteArray());
            return;
        }
        if (path.endsWith(".html")) {
            send(ex, "text/html", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            answer.put("data", answer(path, p));
            answer.put("code", 200);
            answer.put("msg", "ok");
        } catch (Refused e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        }
        send(ex, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "appinit":
                if (initFailing) throw new Refused(500, "服务维护中");
                return initInfo;
            case "phone/getCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("phone") + ":" + p.get("type"), code);
                return Map.of();
            case "phone/isCheck":
                checkCode(p, p.get("type"), false);
                return Map.of();
            case "login":
                if (!p.get("phone").isEmpty()) {
                    checkCode(p, "login", true);
                    return login(byPhone(p.get("phone")));
                }
                Account a = account(p.get("account"));
                if (a == null) throw new Refused(500, "账号不存在");
                if (!a.password.equals(p.get("password"))) throw new Refused(500, "密码错误");
                return login(a);
            case "affirmAccount":
                String name;
                do {
                    name = "gf" + (100000 + random.nextInt(900000));
                } while (account(name) != null);
                String token = UUID.randomUUID().toString();
                registerTokens.put(token, name);
                return Map.of("account", name, "password", Integer.toHexString(random.nextInt()), "token", token);
            case "register":
                if (!registerTokens.containsKey(p.get("register_token"))) throw new Refused(500, "注册信息已失效");
                if (account(p.get("account")) != null) throw new Refused(500, "账号已存在");
                registerTokens.remove(p.get("register_token"));
                return login(addAccount(p.get("account"), p.get("password"), ""));
            case "oneClickLogin":
                if (p.get("access_token").isEmpty()) throw new Refused(500, "一键登录失败");
                return login(byPhone("1" + (3000000000L + random.nextInt(1000000000))));
            case "wxLogin":
                if (p.get("code").isEmpty() || !usedWxCodes.add(p.get("code"))) throw new Refused(500, "微信授权已失效");
                return login(addAccount("wx" + p.get("code"), UUID.randomUUID().toString(), ""));
            case "bindPhone":
                Account user = session(p);
                checkCode(p, "binding", true);
                user.phone = p.get("phone");
                return Map.of();
            case "updatePassword":
            case "forgetPassword":
                Account owner = path.equals("updatePassword") ? session(p) : account(p.get("account"));
                if (owner == null) throw new Refused(500, "账号不存在");
                if (!p.get("phone").equals(owner.phone)) throw new Refused(500, "手机号与账号不匹配");
                checkCode(p, path.equals("updatePassword") ? "resetPassword" : "forgetPassword", true);
                owner.password = p.get("password");
                return Map.of();
            case "userProfile":
                Account person = session(p);
                if (person.identity != null) throw new Refused(50085, "该账号已实名认证");
                if (!validIdentity(p.get("identity"))) throw new Refused(500, "身份证号码不正确");
                person.identity = p.get("identity");
                person.real_name = p.get("real_name");
                return Map.of();
            case "logout":
                session(p).token = null;
                return Map.of();
            case "getPayConfig":
                return Map.of("list", List.of(Map.of("pay_type", "alipay", "name", "支付宝"), Map.of("pay_type", "wechat", "name", "微信支付")));
            case "order":
                session(p);
                lastOrderId = "GF" + System.nanoTime();
                orders.put(lastOrderId, false);
                return Map.of("order_id", lastOrderId, "pay_url", url() + "pay.html?order_id=" + lastOrderId);
            case "orderStatus":
                return Map.of("status", Boolean.TRUE.equals(orders.get(p.get("order_id"))) ? 1 : 0);
            case "WeChatSubscription":
                return Map.of("bg_img", url() + "img/bg.png", "code_img", url() + "img/qr.png");
            default:
                throw new Refused(404, "unknown " + path);
        }
    }

    private Map<String, Object> login(Account a) {
        a.token = UUID.randomUUID().toString();
        Map<String, Object> user = new HashMap<>();
        user.put("uid", a.uid);
        user.put("token", a.token);
        user.put("account", a.account);
        user.put("create_time", System.currentTimeMillis() / 1000);
        user.put("identity", a.identity);
        user.put("real_name", a.real_name);
        user.put("bind_phone", a.phone);
        user.put("binded_phone", a.phone == null || a.phone.isEmpty() ? 0 : 1);
        user.put("real_name_config", a.real_name_config);
        user.put("real_name_config_desc", a.real_name_config_desc);
        user.put("report_requite", a.report_requite);
        return user;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) return a;
        }
        return addAccount("p" + phone, UUID.randomUUID().toString(), phone);
    }

    private Account session(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (a.token != null && a.token.equals(p.get("token"))) return a;
        }
        throw new Refused(401, "登录已失效");
    }

    private void checkCode(Map<String, String> p, String type, boolean use) {
        String key = p.get("phone") + ":" + type;
        String code = codes.get(key);
        if (code == null || !code.equals(p.get("code"))) throw new Refused(500, "验证码错误");
        if (use) codes.remove(key);
    }

    /** An 18-character resident ID whose last character is the check digit of the first 17. */
    static boolean validIdentity(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        for (String key : new String[]{"phone", "account", "password", "code", "access_token", "register_token", "token"}) p.putIfAbsent(key, "");
        return p;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
