package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend: serves POST /Garden/&lt;name&gt;.do
 * and GET /Garden/&lt;path&gt; for images and the update file.
 *
 * <p>JSON requests carry {"data": Base64(AES(json)), "LoginType":"M", "ChannelId":"M"}; success
 * replies are the AES-encrypted, Base64 reply JSON in double quotes; refusals are the plain
 * {"jsonError":[...]} object (see {@link Crypto} and {@link ApiException}).
 *
 * <p>Seed: system property {@code stub.seed} (default stubs/backend/seed.json); static files:
 * stubs/backend/files. Every {@link #start} reloads the seed.
 */
public final class StubServer {

    /** One JSON endpoint: plain parameters in, plain reply object out. */
    interface Endpoint {
        JsonObject handle(Request request) throws ApiException;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Data data;
    private final PayApi payApi;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> fetched = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("stub.seed", "stubs/backend/seed.json"));
        Path files = Paths.get("stubs/backend/files");
        data = new Data(seed, files.toAbsolutePath().normalize(), Files.createTempDirectory("stub-uploads"));

        new LoginApi(data).register(endpoints);
        new HomeApi(data).register(endpoints);
        new CanteenApi(data).register(endpoints);
        new RepairApi(data).register(endpoints);
        new AddressBookApi(data).register(endpoints);
        new MineApi(data).register(endpoints);
        payApi = new PayApi(data);
        payApi.register(endpoints);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/Garden/", this::serve);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> walk = Files.walk(data.uploadDir)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // temp files only
        }
    }

    // ---- test hooks ----

    /** The paths fetched by GET so far (images, APK), in order. */
    public List<String> fetched() {
        return new ArrayList<>(fetched);
    }

    /** What queryVersion.do answers; a relative url is made absolute against this server. */
    public void setVersion(String version, String describe, String url) {
        synchronized (data) {
            data.version.addProperty("version", version);
            data.version.addProperty("describe", describe);
            data.version.addProperty("url", url);
        }
    }

    /** The last code (or new password) sent "by SMS" to the phone, null when none. */
    public String lastSmsCode(String phone) {
        synchronized (data) {
            return data.lastSms.get(phone);
        }
    }

    /**
     * A merchant charges the amount against a payment QR code (as a till would): marks the code
     * used and, when the balance and the daily quota allow, takes the money and records the payment. Returns whether
     * the payment went through; false for an unknown or already used code, a bad amount, or a
     * short balance (then the code is used with state "C", failed).
     */
    public boolean payQRCode(String qrCodeId, String amount, String merchantName) {
        synchronized (data) {
            return payApi.payQRCode(qrCodeId, amount, merchantName);
        }
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/Garden/".length());
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && name.equals("downloadDBForPMBS.do")) {
                downloadDatabase(ex);
            } else if ("POST".equals(method) && name.endsWith(".do")) {
                json(ex, name.substring(0, name.length() - ".do".length()));
            } else if ("GET".equals(method)) {
                fetched.add(name);
                staticFile(ex, name);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "internal error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void json(HttpExchange ex, String name) throws IOException {
        Endpoint endpoint = endpoints.get(name);
        if (endpoint == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/Garden/";
        String reply;
        try {
            JsonObject params = openEnvelope(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JsonObject result;
            synchronized (data) {
                result = endpoint.handle(new Request(params, baseUrl));
            }
            reply = "\"" + Crypto.aesEncrypt(result.toString()) + "\"";
        } catch (ApiException e) {
            JsonObject error = Json.obj("_exceptionMessageCode", "error", "_exceptionMessage", e.getMessage(),
                    "_exceptionFieldName", e.getMessage());
            JsonObject body = new JsonObject();
            body.add("jsonError", Json.arr(java.util.Collections.singletonList(error)));
            reply = body.toString();
        }
        send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** {"data": Base64(AES(json)), ...} → the plain parameter object. */
    private static JsonObject openEnvelope(String body) throws ApiException {
        JsonObject envelope = parseObject(body);
        if (envelope == null) throw new ApiException("请求报文格式错误");
        String cipherText = Json.str(envelope, "data");
        if (cipherText.isEmpty()) throw new ApiException("缺少参数：data");
        String plain = Crypto.aesDecrypt(cipherText);
        JsonObject params = plain == null ? null : parseObject(plain);
        if (params == null) throw new ApiException("请求报文解密失败");
        return params;
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Form POST (devcode, key, userid, url) → zlib-deflated bytes of the SQLite address book, when
     * key and url are the ones queryAllMobileForPMBS.do handed to that user.
     */
    private void downloadDatabase(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String file;
        synchronized (data) {
            file = AddressBookApi.downloadFile(data, form.get("key"), form.get("userid"), form.get("url"));
        }
        if (file == null) {
            send(ex, 403, "text/plain; charset=utf-8", "下载密钥无效".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] db = Files.readAllBytes(data.filesDir.resolve(file));
        send(ex, 200, "application/octet-stream", Crypto.deflate(db));
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    /** GET: uploads ("upload/...") from the temp directory, everything else from the files directory. */
    private void staticFile(HttpExchange ex, String name) throws IOException {
        Path root = name.startsWith("upload/") ? data.uploadDir : data.filesDir;
        Path file = root.resolve(name.startsWith("upload/") ? name.substring("upload/".length()) : name).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
