/*
 * Plain stand-in for the NB-IoT SIM query API that the app's sdk.nbiot.NbiotSDK calls (the operator's
 * service cannot be had here). It keeps the cards it is given, the tokens it hands out and the
 * recharge orders made on it in memory, and is for runs and tests on this machine only (loopback).
 * Recharge orders are never paid: it has no payment side, so every order stays unpaid.
 */
package standin.sim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * HTTP GET on host:7002 under /v5/ec/ (the app's setting NBIOT_BASE_URL, default
 * R.string.nbiot_base_url): get/token, query/sim-basic-info, query/sim-status, query/balance-info,
 * recharge/sim-account, query/sim-account-recharge-result. Every answer is
 * {"status", "message", "result": [ ... ]}: status "0" with one record in result, or another
 * status, a message and an empty result.
 */
public class SimApiServer {
    public static final int PORT = 7002;
    public static final String BASE_PATH = "/v5/ec/";

    /** One card as the API describes it; amount is the card's account balance in yuan, as text. */
    public static class Card {
        public String iccid = "";
        public String msisdn = "";
        public String imsi = "";
        public String activeDate = "";   // yyyy-MM-dd
        public String openDate = "";     // yyyy-MM-dd
        public String cardStatus = "";
        public String amount = "0.00";
        public String lateFree = "0.00";
    }

    private static class Order {
        String orderNo, iccid, paymentType, createTime;
        int chargeMoney;
    }

    private final Map<String, Card> cards = new LinkedHashMap<>();     // by iccid lower case
    private final Set<String> tokens = new LinkedHashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();   // by orderNo
    private final HttpServer http;

    private SimApiServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on host (127.0.0.1 when null) and port 7002. */
    public static SimApiServer start(String host) throws IOException {
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1";
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(host, PORT), 0);
        SimApiServer server = new SimApiServer(http);
        http.createContext(BASE_PATH, server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds (or replaces) a card the API knows. */
    public synchronized void addCard(Card card) {
        cards.put(key(card.iccid), card);
    }

    private static String key(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JSONObject answer;
        synchronized (this) {
            answer = answer(path, q);
        }
        if (answer == null) {
            reply(ex, 404, "{\"status\":\"404\",\"message\":\"no such interface\",\"result\":[]}");
            return;
        }
        reply(ex, 200, answer.toJSONString());
    }

    private JSONObject answer(String path, Map<String, String> q) {
        if (path.equals("get/token")) {
            if (q.getOrDefault("appid", "").isEmpty() || q.getOrDefault("password", "").isEmpty()) {
                return error("12001", "appid or password missing");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            JSONObject o = new JSONObject(true);
            o.put("token", token);
            o.put("ttl", 3600);
            return ok(q, o);
        }
        boolean known = path.equals("query/sim-basic-info") || path.equals("query/sim-status")
                || path.equals("query/balance-info") || path.equals("recharge/sim-account")
                || path.equals("query/sim-account-recharge-result");
        if (!known) {
            return null;
        }
        if (!tokens.contains(q.getOrDefault("token", ""))) {
            return error("12021", "token invalid or expired");
        }
        if (path.equals("query/sim-account-recharge-result")) {
            Order order = orders.get(q.getOrDefault("orderNo", ""));
            if (order == null) {
                return error("12032", "no such order");
            }
            JSONObject o = new JSONObject(true);
            o.put("orderNo", order.orderNo);
            o.put("iccid", order.iccid);
            o.put("chargeMoney", order.chargeMoney);
            o.put("paymentType", order.paymentType);
            o.put("createTime", order.createTime);
            o.put("orderStatus", "UNPAID");
            return ok(q, o);
        }
        String iccid = path.equals("recharge/sim-account") ? q.getOrDefault("entityId", "") : q.getOrDefault("iccid", "");
        Card card = cards.get(key(iccid));
        if (card == null) {
            return error("12031", "no such card: " + iccid);
        }
        JSONObject o = new JSONObject(true);
        switch (path) {
            case "query/sim-basic-info":
                o.put("msisdn", card.msisdn);
                o.put("imsi", card.imsi);
                o.put("iccid", card.iccid);
                o.put("activeDate", card.activeDate);
                o.put("openDate", card.openDate);
                break;
            case "query/sim-status":
                o.put("cardStatus", card.cardStatus);
                break;
            case "query/balance-info":
                o.put("accountId", card.msisdn);
                o.put("accountName", card.iccid);
                o.put("amount", card.amount);
                o.put("lateFree", card.lateFree);
                break;
            default: {  // recharge/sim-account
                int money;
                try {
                    money = Integer.parseInt(q.getOrDefault("chargeMoney", ""));
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0 || !"2".equals(q.get("entityType"))) {
                    return error("12033", "bad entityType or chargeMoney");
                }
                Order order = new Order();
                order.orderNo = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
                order.iccid = card.iccid;
                order.chargeMoney = money;
                order.paymentType = q.getOrDefault("paymentType", "");
                order.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                orders.put(order.orderNo, order);
                // For a native payment the order's url is what the payer's QR code holds.
                o.put("url", "weixin://wxpay/bizpayurl?pr=" + order.orderNo);
                o.put("orderNo", order.orderNo);
            }
        }
        return ok(q, o);
    }

    private static JSONObject ok(Map<String, String> q, JSONObject record) {
        JSONObject o = new JSONObject(true);
        o.put("status", "0");
        o.put("message", "ok");
        o.put("transid", q.getOrDefault("transid", ""));
        JSONArray result = new JSONArray();
        result.add(record);
        o.put("result", result);
        return o;
    }

    private static JSONObject error(String status, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("message", message);
        o.put("result", new JSONArray());
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs until killed: {@code SimApiServer [host] [--card ICCID,MSISDN,ACTIVE_DATE]...}; a card given
     * so has no status and an empty balance.
     */
    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        java.util.List<Card> given = new java.util.ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--card") && i + 1 < args.length) {
                String[] f = args[++i].split(",");
                Card card = new Card();
                card.iccid = f[0];
                card.msisdn = f.length > 1 ? f[1] : "";
                card.activeDate = f.length > 2 ? f[2] : "";
                card.openDate = card.activeDate;
                given.add(card);
            } else {
                host = args[i];
            }
        }
        SimApiServer server = start(host);
        given.forEach(server::addCard);
        System.out.println("SIM API stand-in: http://" + host + ":" + PORT + BASE_PATH + " (" + given.size() + " cards)");
        Thread.currentThread().join();
    }
}
