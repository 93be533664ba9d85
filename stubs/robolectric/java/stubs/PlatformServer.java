/*
 * Stand-in for the platform's servers that the SDK calls in its test environment (sign-in,
 * real-name, bind, live, the pay gateway): one small HTTP server on 127.0.0.1:80, which
 * stubs/hosts maps the test host names to. It issues game ids, tokens and refresh tokens and
 * checks what it issued; real-name answers follow what a caller sets for a game id; orders stay
 * unpaid unless a test's own call marks them paid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class PlatformServer {
    /** The code the SDK reads as a bad or expired token. */
    public static final int TOKEN_INVALID = 100201001;
    public static final int PARAM_ERROR = 100200100;

    private static PlatformServer instance;

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> gameIdByUser = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private volatile String refuseNextPay;
    private final List<JSONObject> monitorUploads = Collections.synchronizedList(new ArrayList<JSONObject>());
    private volatile JSONObject abConfig = new JSONObject();
    private volatile JSONObject optionConfig = new JSONObject();
    private volatile JSONObject adConfig = new JSONObject();
    private volatile JSONObject appVersion = new JSONObject();
    private final List<String> taboos = new CopyOnWriteArrayList<>();
    /** Files the server serves under /files/ and those it was sent, by name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final String FILES = "/files/";
    public static final String FILES_URL = "http://allin-test.platform.example" + FILES;
    /** The request body's key in the parameters: the cost monitor posts a JSON document. */
    private static final String BODY = " body";
    /** The same, byte for byte (ISO-8859-1), for an uploaded file. */
    private static final String RAW_BODY = " raw body";

    /** A game account: a Kwai user's, or a visitor's (user null). */
    static final class Account {
        final String gameId;
        String user;
        String gameToken;
        String refreshToken;
        boolean certified;
        boolean adult;
        boolean requireCertification;
        JSONObject userStatus;

        Account(String gameId, String user) {
            this.gameId = gameId;
            this.user = user;
        }
    }

    static final class Order {
        final String outTradeNo;
        final String merchantId;
        volatile boolean paid;

        Order(String outTradeNo, String merchantId) {
            this.outTradeNo = outTradeNo;
            this.merchantId = merchantId;
        }
    }

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts the server once per JVM and gives it. */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            try {
                instance = new PlatformServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen on 127.0.0.1:80", e);
            }
        }
        return instance;
    }

    /** "METHOD /path" of each request so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The Kwai user's side of an authorization: a one-time code for the user. */
    public String issueCode(String user) {
        String code = "code-" + UUID.randomUUID();
        codes.put(code, user);
        return code;
    }

    /**
     * What the authorize page does when the user logs in: the redirect to the page's
     * redirect_uri with a code and the state it was given.
     */
    public String authorize(String authorizeUrl, String user) {
        Map<String, String> query = parseQuery(URI.create(authorizeUrl).getRawQuery());
        return query.get("redirect_uri") + "?code=" + issueCode(user) + "&state=" + query.get("state");
    }

    /** The game id the server gave the user's account, or null. */
    public String gameIdOf(String user) {
        return gameIdByUser.get(user);
    }

    /** Sets what the real-name service answers for a game id. */
    public void setRealName(String gameId, boolean certified, boolean adult) {
        Account account = accounts.get(gameId);
        account.certified = certified;
        account.adult = adult;
    }

    /** Sets what the anti-addiction heartbeat answers for a game id (null: the default). */
    public void setUserStatus(String gameId, JSONObject status) {
        accounts.get(gameId).userStatus = status;
    }

    /** The next pay gateway call is refused with this code. */
    public void refuseNextPay(String code) {
        refuseNextPay = code;
    }

    /** The A/B config answered from now on: key to {"value", "policy"}. */
    public void setAbConfig(JSONObject config) {
        abConfig = config;
    }

    /** The option config answered from now on (abtest_enable, feedback_enable, ...). */
    public void setOptionConfig(JSONObject config) {
        optionConfig = config;
    }

    /** The ad config answered from now on (ad_product, ad_priority). */
    public void setAdConfig(JSONObject config) {
        adConfig = config;
    }

    /**
     * The app version answered from now on, with the APK that its download_url serves: its
     * checksum and size are the APK's.
     */
    public void setAppVersion(int versionCode, String versionName, boolean force, byte[] apk) throws JSONException {
        files.put("update.apk", apk);
        appVersion = new JSONObject().put("latest_version_code", versionCode).put("latest_version_name", versionName)
                .put("description", "version " + versionName).put("force_update", force)
                .put("download_url", FILES_URL + "update.apk").put("file_size", apk.length).put("checksum", md5(apk));
    }

    /** The words the sensitive-word check finds from now on. */
    public void setTaboos(List<String> words) {
        taboos.clear();
        taboos.addAll(words);
    }

    /** A file the server was sent or serves, by the name it answered; null when none. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The cost-monitor batches received so far. */
    public List<JSONObject> monitorUploads() {
        synchronized (monitorUploads) {
            return new ArrayList<>(monitorUploads);
        }
    }

    /** Marks an order paid; only a test's own call does this. */
    public void markPaid(String outTradeNo) {
        orders.get(outTradeNo).paid = true;
    }

    public boolean hasOrder(String outTradeNo) {
        return orders.containsKey(outTradeNo);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        if (path.startsWith(FILES)) {
            serveFile(exchange, files.get(path.substring(FILES.length())));
            return;
        }
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String raw = read(exchange.getRequestBody());
        String body = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        params.put(BODY, body);
        params.put(RAW_BODY, raw);
        if (contentType != null && contentType.startsWith("application/json")) {
            try {
                JSONObject json = new JSONObject(body);
                for (String key : iterable(json)) {
                    params.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                reply(exchange, 400, "{}");
                return;
            }
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(body));
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && !params.containsKey(kv[0])) {
                    params.put(kv[0], kv[1]);
                }
            }
        }
        String remoteIp = exchange.getRemoteAddress().getAddress().getHostAddress();
        try {
            JSONObject answer = route(path, params, remoteIp);
            if (answer == null) {
                reply(exchange, 404, "{}");
            } else {
                reply(exchange, 200, answer.toString());
            }
        } catch (JSONException e) {
            reply(exchange, 500, "{}");
        }
    }

    private JSONObject route(String path, Map<String, String> p, String remoteIp) throws JSONException {
        if (path.startsWith("/pay/trade/")) {
            return pay(path.substring("/pay/trade/".length()), p);
        }
        switch (path) {
            case "/game/login":
                return login(p);
            case "/game/anonymous":
                return issue(newAccount(null));
            case "/game/refresh_token":
                return refresh(p);
            case "/game/logout":
                return logout(p);
            case "/game/user_info":
                return userInfo(p);
            case "/game/user-status":
                return userStatus(p);
            case "/game/bind":
                return bind(p);
            case "/game/live/auth":
            case "/game/watch-live/auth":
                return liveAuth(p);
            case "/game/live/token":
            case "/game/watch-live/token":
                return liveToken(p);
            case "/rest/allin/pay/order/query":
                return allInOrder(p);
            case "/rest/allin/ip":
                return new JSONObject().put("ip", remoteIp);
            case "/rest/allin/sdk/monitor":
                monitorUploads.add(new JSONObject(p.get(BODY)));
                return new JSONObject().put("status", 0);
            case "/rest/allin/sdk/abtest/config":
                return new JSONObject().put("result", 1).put("config", abConfig);
            case "/rest/allin/sdk/option/config":
                return new JSONObject(optionConfig.toString()).put("result", 1);
            case "/rest/allin/sdk/ad/config":
                return new JSONObject(adConfig.toString()).put("result", 1);
            case "/rest/allin/sdk/app/version":
                return new JSONObject(appVersion.toString()).put("result", 1);
            case "/rest/allin/sdk/upload/image":
            case "/rest/allin/sdk/upload/log":
                return upload(p.get(RAW_BODY));
            case "/rest/allin/sdk/sensitive/check":
                return sensitive(p.get("content"));
            default:
                return null;
        }
    }

    private static JSONObject result(int result, String errorMsg) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        if (errorMsg != null) {
            answer.put("error_msg", errorMsg);
        }
        return answer;
    }

    private Account newAccount(String user) {
        Account account = new Account(String.valueOf(100000 + accounts.size() + 1), user);
        accounts.put(account.gameId, account);
        if (user != null) {
            gameIdByUser.put(user, account.gameId);
        }
        return account;
    }

    /** New tokens for the account, answered as a login. */
    private JSONObject issue(Account account) throws JSONException {
        account.gameToken = "token-" + UUID.randomUUID();
        account.refreshToken = "refresh-" + UUID.randomUUID();
        JSONObject answer = result(1, null);
        answer.put("game_id", account.gameId);
        answer.put("game_token", account.gameToken);
        answer.put("token_sign", "sign-" + account.gameToken.hashCode());
        answer.put("refresh_token", account.refreshToken);
        answer.put("ts", System.currentTimeMillis());
        answer.put("certification", certification(account));
        return answer;
    }

    /** The account whose token the request carries, or null. */
    private Account byToken(Map<String, String> p) {
        Account account = p.get("game_id") == null ? null : accounts.get(p.get("game_id"));
        return account != null && account.gameToken != null && account.gameToken.equals(p.get("game_token"))
                ? account : null;
    }

    private String userOfCode(Map<String, String> p) {
        String code = p.get("code");
        return code == null ? null : codes.remove(code);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String user = userOfCode(p);
        if (user == null) {
            return result(TOKEN_INVALID, "code invalid");
        }
        String gameId = gameIdByUser.get(user);
        return issue(gameId == null ? newAccount(user) : accounts.get(gameId));
    }

    private JSONObject refresh(Map<String, String> p) throws JSONException {
        Account account = accounts.get(String.valueOf(p.get("game_id")));
        if (account == null || account.refreshToken == null || !account.refreshToken.equals(p.get("refresh_token"))) {
            return result(TOKEN_INVALID, null);
        }
        JSONObject answer = issue(account);
        answer.remove("refresh_token");
        account.refreshToken = p.get("refresh_token");
        return answer;
    }

    private JSONObject logout(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null) {
            return result(TOKEN_INVALID, null);
        }
        account.gameToken = null;
        return result(1, null);
    }

    private JSONObject userInfo(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null) {
            return result(TOKEN_INVALID, null);
        }
        JSONObject answer = result(1, null);
        answer.put("user_name", account.user == null ? "" : account.user);
        answer.put("certificated", account.certified);
        answer.put("adult", account.adult);
        return answer;
    }

    private JSONObject userStatus(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null) {
            return result(TOKEN_INVALID, null);
        }
        JSONObject answer = account.userStatus == null ? new JSONObject() : new JSONObject(account.userStatus.toString());
        answer.put("result", 1);
        return answer;
    }

    private JSONObject bind(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        String user = userOfCode(p);
        if (account == null || user == null) {
            return result(account == null ? TOKEN_INVALID : PARAM_ERROR, null);
        }
        if (gameIdByUser.containsKey(user)) {
            return result(100201102, null);
        }
        if (account.user != null) {
            return result(100201101, null);
        }
        account.user = user;
        gameIdByUser.put(user, account.gameId);
        return result(1, null).put("certification", certification(account));
    }

    /**
     * What a login or bind answer says of real-name certification: whether the SDK must ask for
     * it now (only when a caller asked for that), and that the user may close the page.
     */
    private static JSONObject certification(Account account) throws JSONException {
        return new JSONObject().put("certificate", account.requireCertification && !account.certified)
                .put("canClose", true);
    }

    /** The SDK asks the account's user for real-name certification at the next login or bind. */
    public void requireCertification(String gameId) {
        accounts.get(gameId).requireCertification = true;
    }

    private JSONObject liveInfo(Account account, String user) throws JSONException {
        JSONObject answer = result(1, null);
        answer.put("uid", "uid-" + user);
        answer.put("service_token", "live-" + UUID.randomUUID());
        answer.put("ssecurity", "ssecurity-" + account.gameId);
        answer.put("user_head", "");
        answer.put("user_gender", "");
        answer.put("user_name", user);
        return answer;
    }

    private JSONObject liveAuth(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        String user = userOfCode(p);
        if (account == null || user == null) {
            return result(account == null ? TOKEN_INVALID : PARAM_ERROR, null);
        }
        return liveInfo(account, user);
    }

    private JSONObject liveToken(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null || account.user == null) {
            return result(TOKEN_INVALID, null);
        }
        return liveInfo(account, account.user);
    }

    private static JSONObject code(String code, String msg) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private JSONObject pay(String call, Map<String, String> p) throws JSONException {
        String refused = refuseNextPay;
        if (refused != null) {
            refuseNextPay = null;
            return code(refused, "refused");
        }
        if (p.get("merchant_id") == null || p.get("merchant_id").isEmpty()) {
            return code("INVALID_MERCHANT_ID", "no merchant");
        }
        if (call.equals("config")) {
            JSONObject answer = code("SUCCESS", "");
            JSONObject providers = new JSONObject();
            providers.put("ALIPAY", "H5");
            providers.put("WECHAT", "H5");
            providers.put("KSCOIN", "APP");
            answer.put("provider_config", providers.toString());
            return answer;
        }
        if (call.startsWith("prepay/")) {
            String outTradeNo = new JSONObject(p.get("biz_content")).optString("out_trade_no");
            if (outTradeNo.isEmpty()) {
                outTradeNo = "T" + System.nanoTime();
            }
            Order order = new Order(outTradeNo, p.get("merchant_id"));
            orders.put(outTradeNo, order);
            JSONObject answer = code("SUCCESS", "");
            answer.put("out_trade_no", outTradeNo);
            answer.put("gateway_trade_no", "G" + outTradeNo);
            answer.put("referer", "https://pay.platform.example");
            answer.put("provider_config", "http://pay-test.platform.example/pay/page?gateway_trade_no=G" + outTradeNo);
            return answer;
        }
        if (call.equals("query")) {
            Order order = orders.get(String.valueOf(p.get("out_trade_no")));
            if (order == null) {
                return code("INVALID_PARAM", "no such order");
            }
            JSONObject answer = code("SUCCESS", "");
            answer.put("trade_state", order.paid ? "SUCCESS" : "NOTPAY");
            return answer;
        }
        return null;
    }

    /** The all-in order, as the gateway knows it: status 2 once paid, 1 before. */
    private JSONObject allInOrder(Map<String, String> p) throws JSONException {
        Order order = orders.get(String.valueOf(p.get("allin_trade_no")));
        if (order == null) {
            return new JSONObject().put("code", 0);
        }
        return new JSONObject().put("code", 1).put("data", new JSONObject().put("status", order.paid ? 2 : 1));
    }

    /** Keeps the multipart upload's file part under a new name, answered with where it is. */
    private JSONObject upload(String body) throws JSONException {
        int name = body.indexOf("filename=\"");
        int start = body.indexOf("\r\n\r\n", name);
        int end = body.lastIndexOf("\r\n--");
        if (name < 0 || start < 0 || end < start) {
            return result(PARAM_ERROR, "no file");
        }
        String fileName = UUID.randomUUID() + "_" + body.substring(name + 10, body.indexOf('"', name + 10));
        files.put(fileName, body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        return result(1, null).put("prefix", FILES_URL).put("file_name", fileName);
    }

    /** Each place in the text where a taboo word stands. */
    private JSONObject sensitive(String content) throws JSONException {
        JSONArray matches = new JSONArray();
        for (String word : taboos) {
            for (int at = content.indexOf(word); at >= 0; at = content.indexOf(word, at + 1)) {
                matches.put(new JSONObject().put("matchedText", word).put("position", at)
                        .put("length", word.length()).put("action", "REPLACE"));
            }
        }
        return new JSONObject().put("matchResults", matches);
    }

    /** Serves the bytes, or the part a Range header asks for. */
    private static void serveFile(HttpExchange exchange, byte[] data) throws IOException {
        if (data == null) {
            reply(exchange, 404, "{}");
            return;
        }
        int from = 0;
        int to = data.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            if (bounds.length > 1 && !bounds[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(bounds[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        int length = Math.max(0, to - from + 1);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, length);
        OutputStream out = exchange.getResponseBody();
        out.write(data, from, length);
        out.close();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Iterable<String> iterable(final JSONObject json) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }

    /** The bytes as ISO-8859-1 text, one char a byte. */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
