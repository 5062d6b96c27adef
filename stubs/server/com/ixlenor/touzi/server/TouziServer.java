/*
 * Replacement for the touzi backend, which can't be reached from here: a stand-in, JDK only (com.sun.net.httpserver),
 * answering the API the app calls (news, messages, accounts, app info, goods) on 127.0.0.1.
 * News, banners, public messages, goods and app info come from the data files beside this class (JSON arrays holding
 * one object a line, served 10 a page); "{base}" in them stands for this server's own address, and every img/*.png is
 * served as one plain placeholder PNG. Users, verification codes, sessions and private messages live in memory.
 * gd/spcg hands over to payment, a billing service: its stand-in here (pay) answers unpaid, so no purchase is ever
 * recorded.
 */
package com.ixlenor.touzi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TouziServer {
    /**
     * Page n covers items n*10 through n*10+9.
     */
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    /**
     * Keyed by data file name; each entry is one JSON object line with its trailing comma removed.
     */
    private final Map<String, List<String>> data = new HashMap<>();
    private final String appInfo;
    private final byte[] picturePng;
    private final Map<String, User> users = new HashMap<>();
    /**
     * Holds the last verification code per phone number; each new request replaces the old one.
     */
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Maps a SESSION cookie value to its user; each sign-in adds one, so a user can have several.
     */
    private final Map<String, User> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static class User {
        int id;
        String cellPhone, password, name, mail, referee;
        final List<String> privateMsgs = new ArrayList<>();
    }

    /**
     * Wraps an IOException from reading the resources or binding the socket as unchecked, so
     * callers need no throws clause.
     */
    public static TouziServer start() {
        try {
            TouziServer touziServer = new TouziServer();
            touziServer.server.start();
            return touziServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TouziServer() throws IOException {
        for (String name : new String[] {"news.json", "banner.json", "public.json", "goods.json"}) {
            List<String> items = new ArrayList<>();
            // Only lines starting with "{" are kept, which drops the array brackets and blank
            // lines. For example, {"id":1,"name":"a"}, becomes {"id":1,"name":"a"}.
            for (String line : read(name).split("\n")) {
                if (line.startsWith("{")) {items.add(line.replaceAll(",\\s*$", "").trim());}
            }
            data.put(name, items);
        }
        appInfo = read("app.json").trim();
        // The data files and picture.png must sit beside this class on the classpath.
        picturePng = getClass().getResourceAsStream("picture.png").readAllBytes();
        // Port 0 lets the system pick a free port; url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Synchronized like answer, so a test can read the code the last usr/vcode request produced;
     * it gives null if none was requested.
     */
    public synchronized String lastCode(String cellPhone) {
        return codes.get(cellPhone);
    }

    private String read(String name) throws IOException {
        return new String(getClass().getResourceAsStream(name).readAllBytes(), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Drops the leading slash, so /news/all is matched as news/all.
        String path = exchange.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("img/") && path.endsWith(".png")) {
            type = "image/png";
            body = picturePng;
        } else if (path.equals("gd/spcg")) {
            // as the real server, hands the purchase over to payment
            exchange.getResponseHeaders().set("Location", url() + "pay?id=" + params(exchange).get("id"));
            // A length of -1 sends the redirect with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (path.equals("pay")) {
            type = "text/html; charset=utf-8";
            body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                    + "<p>商品编号 " + params(exchange).get("id") + " 的订单未支付：支付服务暂不可用，请稍后再试。</p>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            String json = answer(path, params(exchange), exchange);
            // A null answer for an unknown path falls through to a 404.
            body = (json == null) ? null : json.getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /**
     * Synchronized, so all changes to users, codes and sessions are serialized, including the
     * session that signIn adds. A missing or unknown cookie leaves user null, and the private list
     * is then empty. A page parameter that is not numeric throws NumberFormatException here.
     */
    private synchronized String answer(String path, Map<String, String> p, HttpExchange exchange) {
        String session = session(exchange);
        User user = sessions.get(session);
        List<String> privateMsgs = (user == null) ? new ArrayList<>() : user.privateMsgs;
        int page = Integer.parseInt(p.getOrDefault("page", "0"));
        String cellPhone = p.get("cellPhone");
        switch (path) {
            case "news/all":
                // The same page number is applied to all four lists.
                return "{\"newsList\":" + page(data.get("news.json"), page)
                        + ",\"bannerMsgList\":" + page(data.get("banner.json"), page)
                        + ",\"publicMsgList\":" + page(data.get("public.json"), page)
                        + ",\"privateMsgList\":" + page(privateMsgs, page) + "}";
            case "news/list":
                return page(data.get("news.json"), page);
            case "news/banner":
                return page(data.get("banner.json"), page);
            case "msg/public":
                return page(data.get("public.json"), page);
            case "msg/private":
                return page(privateMsgs, page);
            case "usr/vcode": {
                boolean registered = users.containsKey(cellPhone);
                // Type 1 (register) needs an unused phone number and type 2 needs a registered
                // one; any other type skips both checks.
                if ("1".equals(p.get("type")) && registered) {return fail("该手机号已注册");}
                if ("2".equals(p.get("type")) && !registered) {return fail("该手机号尚未注册");}
                // Always six digits, zero-padded, so 4821 becomes "004821". Printing it to
                // standard output takes the place of sending an SMS.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(cellPhone, code);
                System.out.println("SMS " + cellPhone + ": " + code);
                return "{}";
            }
            case "usr/reg": {
                if (users.containsKey(cellPhone)) {return fail("该手机号已注册");}
                // vCode must be present. The code is not removed after use, so it stays valid
                // until a new one is requested.
                if (!p.get("vCode").equals(codes.get(cellPhone))) {return fail("验证码错误");}
                User u = new User();
                // Users are never removed, so ids run 1, 2, 3 in registration order.
                u.id = users.size() + 1;
                u.cellPhone = cellPhone;
                u.password = p.get("password");
                u.name = p.get("name");
                u.mail = p.get("mail");
                u.referee = p.get("referee");
                // The name goes through quote so that quotes in it cannot break the JSON. The
                // {base} in the picture URL is replaced when the list is paged.
                u.privateMsgs.add("{\"id\":1,\"title\":\"欢迎加入\",\"info\":" + quote(u.name + "，欢迎您成为我们的会员！")
                        + ",\"content\":" + quote(u.name + "，欢迎您注册成为会员。您可以在项目页浏览电影、微电影、电视剧等投资项目，"
                        + "邀请好友注册还可获得投资红包。")
                        + ",\"pic\":\"{base}img/welcome.png\",\"source\":\"系统消息\",\"publishDate\":\""
                        + LocalDate.now() + "\",\"idGoods\":0}");
                users.put(cellPhone, u);
                // Registering also signs the new user in and sets the session cookie.
                return signIn(exchange, u, "{}");
            }
            case "usr/login": {
                User u = users.get(cellPhone);
                if (u == null || !u.password.equals(p.get("password"))) {return fail("手机号或密码错误");}
                return signIn(exchange, u, "{\"succData\":{\"idUsr\":" + u.id + ",\"name\":" + quote(u.name)
                        + ",\"cellPhone\":" + quote(u.cellPhone) + ",\"mail\":" + quote(u.mail)
                        + ",\"referee\":" + quote(u.referee) + ",\"sex\":\"\",\"realName\":\"\",\"realId\":\"\",\"address\":\"\"}}");
            }
            case "usr/resetpw": {
                User u = users.get(cellPhone);
                // An unknown phone number and a wrong code give the same message.
                if (u == null || !p.get("vCode").equals(codes.get(cellPhone))) {return fail("验证码错误");}
                u.password = p.get("password");
                return "{}";
            }
            case "usr/changepw":
                if (user == null) {return fail("请先登录");}
                if (!user.password.equals(p.get("oldPassword"))) {return fail("原密码错误");}
                user.password = p.get("password");
                return "{}";
            case "usr/logout":
                // Removing a null or unknown session has no effect and still answers {}.
                sessions.remove(session);
                return "{}";
            case "app/info":
                return appInfo.replace("{base}", url());
            case "gd/list": {
                List<String> goods = new ArrayList<>();
                for (String g : data.get("goods.json")) {
                    // Matches the literal text "type":N, so the type field must be followed by a
                    // comma. Without a type parameter, every item is listed.
                    if (!p.containsKey("type") || g.contains("\"type\":" + p.get("type") + ",")) {goods.add(g);}
                }
                return ("[" + String.join(",", goods) + "]").replace("{base}", url());
            }
            case "gd/detail":
                for (String g : data.get("goods.json")) {
                    if (g.startsWith("{\"id\":" + p.get("id") + ",")) {
                        return g.substring(0, g.length() - 1).replace("{base}", url())
                                + ",\"payUrl\":" + quote(url() + "gd/spcg?id=" + p.get("id")) + "}";
                    }
                }
                return fail("商品不存在");
            case "gd/pcgs":
                // purchases are recorded by payment, which this stand-in never completes
                return "[]";
            default:
                return null;
        }
    }

    private String page(List<String> items, int page) {
        // Both ends are clamped to the list size. With 25 items, page 2 gives items 20 to 24, and
        // page 3 gives [] (the empty array). A negative page makes subList throw.
        int from = Math.min(page * PAGE_SIZE, items.size());
        return ("[" + String.join(",", items.subList(from, Math.min(from + PAGE_SIZE, items.size()))) + "]")
                .replace("{base}", url());
    }

    private String signIn(HttpExchange exchange, User u, String answer) {
        // A random UUID serves as the session key, and the cookie applies to every path.
        String session = UUID.randomUUID().toString();
        sessions.put(session, u);
        exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
        return answer;
    }

    private static String session(HttpExchange exchange) {
        // Checks every Cookie header and every pair in it; the first SESSION value found wins, and
        // the result is null if there is none.
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                if (cookie.trim().startsWith("SESSION=")) {return cookie.trim().substring("SESSION=".length());}
            }
        }
        return null;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        // Query and form body are merged, and a body parameter overwrites a query parameter of the
        // same name. Empty pieces, such as the one a missing query leaves before the "&", are
        // skipped. A key without "=" maps to "".
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String fail(String message) {
        // Errors come back as a failData array holding one message.
        return "{\"failData\":[" + quote(message) + "]}";
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {b.append('\\').append(c);}
            else if (c < ' ') {b.append(String.format("\\u%04x", (int) c));}
            else {b.append(c);}
        }
        return b.append('"').toString();
    }
}
