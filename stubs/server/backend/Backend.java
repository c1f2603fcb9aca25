// Stand-in for the app's backend (http://203.0.113.x:8001/api/...), which can't be had: a small in-memory server on
// 127.0.0.1 that the app reaches through the JVM's HTTP proxy setting. It answers by path, checks each request's sign
// the way HttpUtils.getSign makes it, and keeps users, credits, addresses, cart, orders, sign-ins and missions.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Backend {

    /** One endpoint: the request's parameters in, the answer's data out (or a Refusal). */
    public interface Endpoint {
        Object handle(Map<String, String> params) throws Refusal;
    }

    /** A refused request: its code and message go back to the app. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One user, as the app's User bean reads it; the rest of its state is kept beside it. */
    public static class Account {
        public String uid;
        public String token;
        public String name;
        public String picture = "";
        public String phoneNo;
        public int credits;
        public String payType = "wx";
        public int preferredAddress;
        public String address = "";
        public String invitation;
        public String uniInvitation;
        public transient Map<String, Object> state = new HashMap<>();

        /** One of the lists kept beside the account (cart, addresses, orders, history...). */
        @SuppressWarnings("unchecked")
        public List<Map<String, Object>> list(String key) {
            return (List<Map<String, Object>>) state.computeIfAbsent(key, k -> new ArrayList<>());
        }
    }

    static final Path FILES = Paths.get("stubs", "server", "files");
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    /** The app config getAppConfig answers; tests and the start example may change it. */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** The key signs are checked with; another value makes it refuse every request as a bad sign. */
    public String appKey = "YOUR_APP_KEY";
    public final List<Account> accounts = new ArrayList<>();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Endpoints whose callers sign app_id and channel_id and then drop them. */
    final Map<String, Boolean> signsAppId = new HashMap<>();
    private HttpServer server;
    /** The Cookie header of the request being handled (handlers run one at a time). */
    String cookie;
    private String baseUrl;

    /** Starts on a free loopback port and points the JVM's HTTP(S) proxy at it. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        String port = String.valueOf(backend.server.getAddress().getPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        backend.baseUrl = "http://203.0.113.10:8001/";
        backend.signsAppId.put("getAppConfig", true);
        backend.signsAppId.put("wxLogin", true);
        Map<String, Object> config = backend.config;
        config.put("app_id", "YOUR_APP_ID");
        config.put("channel_id", "0");
        config.put("is_show_account_login", 1);
        config.put("is_show_wx_login", 1);
        config.put("is_show_ali_login", 1);
        config.put("despoit_service_fee", 5);
        config.put("despoit_count", 3);
        config.put("app_version", "200209");
        config.put("app_version_name", "v0.2.210");
        config.put("appDlUrl", backend.fileUrl("ylh-update.apk"));
        config.put("invitationAward", 50);
        config.put("dailyMissionDlTotalCount", 2);
        config.put("dailyMissionVideoTotalCount", 5);
        config.put("signAward", 10);
        config.put("continuousAward", 30);
        config.put("updateType", 0);
        config.put("updateDesc", "修复了已知问题");
        Accounts.register(backend);
        Shop.register(backend);
        Rewards.register(backend);
        return backend;
    }

    /** A URL the app can fetch that this server answers with the named file of stubs/server/files. */
    public String fileUrl(String name) {
        return baseUrl + "files/" + name;
    }

    void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The account a request's token belongs to: 305 without a token, 306 for an unknown one. */
    public Account account(Map<String, String> params) throws Refusal {
        String token = params.get("token");
        if (token == null || token.isEmpty()) {
            throw new Refusal(305, "token不存在");
        }
        for (Account account : accounts) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        throw new Refusal(306, "token已过期");
    }

    /** A new account with a fresh token and invitation code. */
    public Account newAccount(String name) {
        Account account = new Account();
        account.uid = String.valueOf(10000 + accounts.size());
        account.token = UUID.randomUUID().toString();
        account.name = name;
        account.invitation = "YLH" + account.uid;
        accounts.add(account);
        return account;
    }

    String sign(Map<String, String> params) {
        StringBuilder value = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getKey().equals("configId")) {
                value.append(entry.getKey()).append('=').append(entry.getValue()).append('-');
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((value + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String query, Map<String, String> into) {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return into;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try (InputStream in = exchange.getRequestBody()) {
            if (path.startsWith("/files/")) {
                Path file = FILES.resolve(path.substring("/files/".length())).normalize();
                if (!file.startsWith(FILES) || !Files.isRegularFile(file)) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, Files.readAllBytes(file));
                }
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery(), new HashMap<>());
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, Object> answer = new LinkedHashMap<>();
            Endpoint endpoint = endpoints.get(name);
            try {
                if (endpoint == null) {
                    throw new Refusal(404, "接口不存在");
                }
                Map<String, String> signed = new HashMap<>(params);
                if (signsAppId.containsKey(name)) {
                    signed.put("app_id", "YOUR_APP_ID");
                    signed.put("channel_id", "0");
                }
                if (!sign(signed).equals(params.get("sign"))) {
                    throw new Refusal(401, "签名错误");
                }
                Object data;
                synchronized (this) {
                    cookie = exchange.getRequestHeaders().getFirst("Cookie");
                    data = endpoint.handle(params);
                }
                if (data instanceof Reply) {
                    ((Reply) data).send(exchange);
                    return;
                }
                answer.put("code", 200);
                answer.put("msg", "success");
                answer.put("data", data);
            } catch (Refusal refusal) {
                answer.put("code", refusal.code);
                answer.put("msg", refusal.getMessage());
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An answer that is not the usual JSON, such as a picture. */
    public interface Reply {
        void send(HttpExchange exchange) throws IOException;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
