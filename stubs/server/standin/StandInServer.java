package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stands in for the app's backend server, which can't be had here. On 127.0.0.1 it answers
 * {@code POST <base>app.server?key=<DES text>} (or {@code key} in a form body): the key is
 * decrypted with the same DES and key setting ({@code des.key}) as the app's
 * {@code cn.sinata.util.DES}, read as {@code server=<method>&k=v…} and handed to the method of
 * that name ({@link Methods}), whose answer goes out as {@code {"result_code","message","data"}}.
 * It also takes multipart uploads at {@code <base>app.upload} (answers {@code data.str}, the
 * stored file's URL), serves the files under {@code <base>resources/} and {@code <base>driver/} from {@code stubs/} and the uploads, and runs the push
 * socket ({@link PushServer}) and, under {@code <base>bankcard/}, the bank-card recognition service
 * ({@link BankCardService}). Data comes from the {@link Store}, seeded from
 * {@code stubs/data/}.
 * <p>
 * Alone: {@code mvn -B -q test-compile exec:java} (settings {@code http.port} 8060,
 * {@code push.port} 8061, {@code standin.dir} stubs); in a test: {@link #start(int, int)}.
 */
public class StandInServer {

    /** A server method: its answer's data from the request's values and the store. */
    public interface Method {
        JsonElement call(Map<String, String> params, StandInServer server) throws Failure;
    }

    /** A refused request: the code and message of the answer. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String PATH = "/gckd/";
    private static final String KEY = System.getProperty("des.key", "YOUR_DES_KEY");

    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, String> messages = new HashMap<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private final File dir = new File(System.getProperty("standin.dir", "stubs"));
    private final File uploads;
    private final Store store;
    private final HttpServer http;
    private final PushServer push;

    private StandInServer(int httpPort, int pushPort) throws IOException {
        store = new Store(new File(dir, "data"));
        uploads = Files.createTempDirectory("standin-uploads").toFile();
        Methods.register(this);
        push = new PushServer(pushPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server on these loopback ports (0: a free one). */
    public static StandInServer start(int httpPort, int pushPort) throws IOException {
        return new StandInServer(httpPort, pushPort);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(Integer.getInteger("http.port", 8060), Integer.getInteger("push.port", 8061));
        System.out.println("Stand-in server: " + server.baseUrl() + ", push port " + server.push().port());
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Adds a server method and the message that its answer carries. */
    public void method(String name, String message, Method method) {
        methods.put(name, method);
        messages.put(name, message);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public Store store() {
        return store;
    }

    public PushServer push() {
        return push;
    }

    /** The URL queries of the calls to {@code app.server}, decoded, oldest first. */
    public List<String> queries() {
        return queries;
    }

    public void stop() {
        http.stop(0);
        push.stop();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        if (path.equals("app.server") && exchange.getRequestMethod().equals("POST")) {
            queries.add(String.valueOf(exchange.getRequestURI().getQuery()));
            answer(exchange, call(exchange.getRequestURI().getRawQuery() + "&"
                    + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } else if (path.equals("app.upload") && exchange.getRequestMethod().equals("POST")) {
            answer(exchange, upload(exchange));
        } else if (path.equals("bankcard/bankcard")) {
            answer(exchange, BankCardService.detect(parse(String.valueOf(exchange.getRequestURI().getRawQuery())), baseUrl()));
        } else if (path.matches("(resources|driver)/.*") && !path.contains("..")) {
            File file = path.startsWith("resources/upload/")
                    ? new File(uploads, path.substring("resources/upload/".length()))
                    : new File(dir, path);
            if (file.isFile()) {
                send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Decrypts the {@code key} of the query or form body and calls the method that it names. */
    private JsonObject call(String query) {
        Map<String, String> params = new HashMap<>();
        try {
            String key = null;
            for (String pair : query.split("&")) {
                if (pair.startsWith("key=")) key = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
            params = parse(decrypt(key));
        } catch (Exception e) {
            return result(1, "请求无法解密", null);
        }
        String name = params.get("server");
        Method method = methods.get(name);
        if (method == null) return result(1, "没有这个接口: " + name, null);
        try {
            synchronized (store) {
                return result(0, messages.get(name), method.call(params, this));
            }
        } catch (Failure f) {
            return result(f.code, f.getMessage(), null);
        }
    }

    static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** {@code server=m&k=v…}: the method name as it is, the values URL-decoded. */
    static Map<String, String> parse(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            String name = pair.substring(0, i);
            String value = pair.substring(i + 1);
            params.put(name, name.equals("server") ? value : URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Stores each file part and answers their URLs (comma-separated) as {@code data.str}. */
    private JsonObject upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return result(1, "不是文件上传", null);
        String boundary = type.substring(b + 9).replace("\"", "");
        StringBuilder urls = new StringBuilder();
        for (Multipart.Part part : Multipart.parse(readAll(exchange.getRequestBody()), boundary)) {
            if (part.fileName == null) continue;
            String name = System.nanoTime() + "-" + new File(part.fileName).getName();
            Files.write(new File(uploads, name).toPath(), part.content);
            if (urls.length() > 0) urls.append(",");
            urls.append(baseUrl()).append("resources/upload/").append(name);
        }
        if (urls.length() == 0) return result(1, "没有文件", null);
        JsonObject data = new JsonObject();
        data.addProperty("str", urls.toString());
        return result(0, "上传成功", data);
    }

    private JsonObject result(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("result_code", code);
        result.add("message", message == null ? null : new JsonPrimitive(message));
        result.add("data", data);
        return result;
    }

    private void answer(HttpExchange exchange, JsonObject result) throws IOException {
        send(exchange, 200, "application/json;charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
