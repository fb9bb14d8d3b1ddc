/*
 * Stand-in for the company's backend servers and AMap's web service (test use only).
 * REST API on :22004 (every /edenep/... and /garbageclassify/... path of interfacer/*), file upload on
 * :22006, file download on :22002, and AMap's web service (reverse geocoding, live weather, the device-id
 * call) over HTTPS on :443 for the hosts its search SDK posts to (dualstack-arestapi.amap.com,
 * restsdk.amap.com, adiu.amap.com), with the key of the keystore the build makes, whose certificate names
 * those hosts and which the test JVM also trusts (see KEYSTORE_PROPERTY).
 * The REST server itself listens on an internal port behind a small front on :22004 that
 * percent-encodes what the JDK server would refuse in a request line (see front()).
 * Every answer comes from a data file (default stubs/server/data.json, or the file named by the
 * system property "stubs.server.data", or the one given to start(File)). Plain: it does not rebuild
 * the company's server.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    public static final int REST_PORT = 22004;
    public static final int UPLOAD_PORT = 22006;
    public static final int DOWNLOAD_PORT = 22002;
    public static final int AMAP_PORT = 443;
    /**
     * The keystore (and its password) holding the key and certificate for :443: the one the build makes
     * and the test JVM trusts, so the same system properties name it.
     */
    public static final String KEYSTORE_PROPERTY = "javax.net.ssl.trustStore";
    public static final String KEYSTORE_PASSWORD_PROPERTY = "javax.net.ssl.trustStorePassword";
    /** System property naming another data file. */
    public static final String DATA_PROPERTY = "stubs.server.data";
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** Paths answered without a token check. */
    private static final Set<String> OPEN_PATHS = Set.of(
            "/edenep/merchant/work/appEmployee/login",
            "/edenep/merchant/work/appEmployee/sendVerifyCode",
            "/edenep/merchant/work/appEmployee/employeeRegister",
            "/edenep/merchant/work/appEmployee/modifyPwd",
            "/edenep/manager/publish/publishAppVersion/getPublishInfo");
    private static final String LOGIN = "/edenep/merchant/work/appEmployee/login";
    private static final String SEND_CODE = "/edenep/merchant/work/appEmployee/sendVerifyCode";
    private static final String REGISTER = "/edenep/merchant/work/appEmployee/employeeRegister";
    private static final String MODIFY_PWD = "/edenep/merchant/work/appEmployee/modifyPwd";
    private static final String MODIFY_PHONE = "/edenep/merchant/work/appEmployee/modifyPhone";
    private static final String FILE_QUERY = "/edenep/plat/uploadFile/query";
    private static final String SYSTEM_TIME = "/edenep/util/query_system_time";

    /** One request as the server saw it. */
    public static class Request {
        public final String server;
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final List<String> files;
        public final String body;

        Request(String server, String method, String path, Map<String, String> params, List<String> files, String body) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.params = params;
            this.files = files;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return server + " " + method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files)
                    + (body == null || body.isEmpty() ? "" : " body=" + body);
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Request> journal = new CopyOnWriteArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, JsonObject> uploaded = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();
    private ExecutorService executor;
    private ServerSocket front;
    private JsonObject data;
    private File dataDir;
    private File uploadDir;

    /** Starts on the data file named by the system property, or stubs/server/data.json. */
    public void start() throws IOException {
        start(new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)));
    }

    public void start(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        uploadDir = Files.createTempDirectory("stub-upload").toFile();
        tokens.clear();
        for (JsonElement user : array("users")) {
            JsonObject u = user.getAsJsonObject().getAsJsonObject("user");
            if (u != null && u.has("userToken")) {
                tokens.add(u.get("userToken").getAsString());
            }
        }
        executor = Executors.newCachedThreadPool();
        front(REST_PORT, serve(0, this::rest).getAddress().getPort());
        serve(UPLOAD_PORT, this::upload);
        serve(DOWNLOAD_PORT, this::download);
        serveTls(AMAP_PORT, this::amap);
    }

    public void stop() {
        if (front != null) {
            try {
                front.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** Every request received so far, oldest first. */
    public List<Request> getJournal() {
        return Collections.unmodifiableList(new ArrayList<>(journal));
    }

    /** The latest request to a path, or null. */
    public Request last(String path) {
        for (int i = journal.size() - 1; i >= 0; i--) {
            if (journal.get(i).path.equals(path)) {
                return journal.get(i);
            }
        }
        return null;
    }

    public void clearJournal() {
        journal.clear();
    }

    /** Replaces the answer of one path (or a top-level data key) until the next start. */
    public void answer(String path, JsonElement value) {
        data.add(path, value);
    }

    /** Directory the uploaded files are stored in. */
    public File getUploadDir() {
        return uploadDir;
    }

    private HttpServer serve(int port, HttpHandler handler) throws IOException {
        return listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), handler);
    }

    /**
     * HTTPS with the key of the build's keystore. The context comes from Conscrypt, the provider
     * Robolectric installs: the JDK's own TLS fails to initialise under it.
     */
    private HttpServer serveTls(int port, HttpHandler handler) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        return listen(server, handler);
    }

    private static SSLContext tlsContext() throws IOException {
        String path = System.getProperty(KEYSTORE_PROPERTY);
        char[] password = System.getProperty(KEYSTORE_PASSWORD_PROPERTY, "").toCharArray();
        if (path == null) {
            throw new IOException("no keystore for the AMap stand-in: set -D" + KEYSTORE_PROPERTY);
        }
        try (InputStream in = Files.newInputStream(new File(path).toPath())) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS", "Conscrypt");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("keystore " + path + ": " + e, e);
        }
    }

    private HttpServer listen(HttpServer server, HttpHandler handler) {
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(executor);
        server.start();
        servers.add(server);
        return server;
    }

    // ------------------------------------------------------------------ front of :22004

    /**
     * The JDK server answers 400, before any handler, to a request line its URI parser refuses, such as
     * the raw braces of curPoint={lng:..,lat:..} (sent with @Query(encoded = true)). This front takes the
     * connections on the REST port, percent-encodes those characters in each request line and passes
     * everything else on, unchanged, to the REST server on its internal port; answers come back as sent.
     */
    private void front(int port, int target) throws IOException {
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress("127.0.0.1", port));
        executor.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    Socket backend = new Socket("127.0.0.1", target);
                    // answers pass at once, as from the server itself
                    client.setTcpNoDelay(true);
                    backend.setTcpNoDelay(true);
                    executor.execute(() -> relayRequests(client, backend));
                    executor.execute(() -> relayAnswers(backend, client));
                } catch (IOException e) {
                    // the front was closed, or the REST server is gone
                }
            }
        });
    }

    /** Every request on the connection: the line mended, the headers, then a Content-Length or chunked body. */
    private static void relayRequests(Socket client, Socket backend) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = new BufferedOutputStream(backend.getOutputStream());
            String line;
            while ((line = readLine(in)) != null) {
                int first = line.indexOf(' ');
                int last = line.lastIndexOf(' ');
                if (first > 0 && last > first) {
                    line = line.substring(0, first + 1) + encodeTarget(line.substring(first + 1, last)) + line.substring(last);
                }
                writeLine(out, line);
                long length = 0;
                boolean chunked = false;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    writeLine(out, line);
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-length:")) {
                        length = Long.parseLong(line.substring("content-length:".length()).trim());
                    } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                        chunked = true;
                    }
                }
                writeLine(out, "");
                if (chunked) {
                    while ((line = readLine(in)) != null) {
                        writeLine(out, line);
                        int end = line.indexOf(';');
                        long size = Long.parseLong((end < 0 ? line : line.substring(0, end)).trim(), 16);
                        if (size == 0) {
                            while ((line = readLine(in)) != null && !line.isEmpty()) {
                                writeLine(out, line);
                            }
                            writeLine(out, "");
                            break;
                        }
                        copy(in, out, size + 2);
                    }
                } else {
                    copy(in, out, length);
                }
                out.flush();
            }
            backend.shutdownOutput();
        } catch (IOException | RuntimeException e) {
            closeQuietly(client);
            closeQuietly(backend);
        }
    }

    private static void relayAnswers(Socket backend, Socket client) {
        try {
            InputStream in = backend.getInputStream();
            OutputStream out = client.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // either side closed
        } finally {
            closeQuietly(client);
            closeQuietly(backend);
        }
    }

    /** Percent-encodes what java.net.URI refuses in a request target; valid escapes stay as they are. */
    private static String encodeTarget(String target) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            boolean escape = c == '%' && i + 2 < target.length() && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2));
            if (escape || (c > 0x20 && c < 0x7f && c != '%' && "\"<>\\^`{|}".indexOf(c) < 0)) {
                sb.append(c);
            } else {
                sb.append(String.format("%%%02X", (int) c & 0xff));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** One CRLF-ended line as ISO-8859-1 (bytes kept as they are), without its end; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            sb.append((char) b);
        }
        if (b < 0 && sb.length() == 0) {
            return null;
        }
        int end = sb.length();
        return end > 0 && sb.charAt(end - 1) == '\r' ? sb.substring(0, end - 1) : sb.toString();
    }

    private static void writeLine(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (n < 0) {
                throw new IOException("body ends early");
            }
            out.write(buffer, 0, n);
            length -= n;
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ------------------------------------------------------------------ REST :22004

    private void rest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange);
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
            body = "";
        }
        journal.add(new Request("rest", exchange.getRequestMethod(), path, params, Collections.<String>emptyList(), body));
        sendJson(exchange, answer(path, params));
    }

    private JsonObject answer(String path, Map<String, String> params) {
        if (!data.has(path)) {
            return envelope(-1, "未知的接口: " + path, null);
        }
        if (!OPEN_PATHS.contains(path) && !tokens.contains(String.valueOf(params.get("userToken")))) {
            return envelope(-102, "登录已失效，请重新登录", null);
        }
        switch (path) {
            case LOGIN:
                return login(params.get("account"), params.get("password"));
            case SEND_CODE:
                sentCodes.put(String.valueOf(params.get("mobilePhone")), verifyCode());
                break;
            case REGISTER:
            case MODIFY_PWD:
            case MODIFY_PHONE:
                if (!verifyCode().equals(params.get("verifyCode")) || !sentCodes.containsKey(String.valueOf(params.get("phone")))) {
                    return envelope(-1, "验证码错误", null);
                }
                if (REGISTER.equals(path)) {
                    register(params.get("phone"), params.get("password"));
                } else if (MODIFY_PWD.equals(path)) {
                    JsonObject user = findUser(params.get("phone"));
                    if (user == null) {
                        return envelope(-1, "用户不存在", null);
                    }
                    user.addProperty("password", params.get("password"));
                }
                break;
            case SYSTEM_TIME:
                if (data.get(path).isJsonNull() || data.get(path).getAsString().isEmpty()) {
                    return envelope(0, "", new com.google.gson.JsonPrimitive(
                            new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
                }
                break;
            case FILE_QUERY:
                JsonObject file = uploaded.get(String.valueOf(params.get("fileId")));
                if (file != null) {
                    JsonArray list = new JsonArray();
                    list.add(file.deepCopy());
                    return envelope(0, "", list);
                }
                break;
            default:
                break;
        }
        JsonElement value = data.get(path).deepCopy();
        if (value.isJsonObject() && value.getAsJsonObject().has("error_no")) {
            return value.getAsJsonObject();
        }
        return envelope(0, "", page(value, params));
    }

    private String verifyCode() {
        return data.has("verifyCode") ? data.get("verifyCode").getAsString() : "123456";
    }

    private JsonObject login(String account, String password) {
        JsonObject user = findUser(account);
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(password)) {
            return envelope(-1, "用户名或密码错误", null);
        }
        JsonObject result = user.has("user") ? user.getAsJsonObject("user").deepCopy() : new JsonObject();
        String token = "token-" + counter.incrementAndGet() + "-" + Long.toHexString(System.nanoTime());
        tokens.add(token);
        result.addProperty("userToken", token);
        return envelope(0, "", result);
    }

    private void register(String phone, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("account", phone);
        user.addProperty("password", password);
        JsonObject info = new JsonObject();
        info.addProperty("phone", phone);
        info.addProperty("employeeName", phone);
        JsonObject u = new JsonObject();
        u.add("userInfo", info);
        user.add("user", u);
        if (!data.has("users")) {
            data.add("users", new JsonArray());
        }
        data.getAsJsonArray("users").add(user);
    }

    private JsonObject findUser(String account) {
        for (JsonElement user : array("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.has("account") && u.get("account").getAsString().equals(account)) {
                return u;
            }
        }
        return null;
    }

    /** Pages a list (or the "records" list of a page object) by current/pageSize or page/limit. */
    private JsonElement page(JsonElement value, Map<String, String> params) {
        String current = params.containsKey("current") ? params.get("current") : params.get("page");
        String size = params.containsKey("pageSize") ? params.get("pageSize") : params.get("limit");
        if (current == null || size == null) {
            return value;
        }
        JsonArray list;
        if (value.isJsonArray()) {
            list = value.getAsJsonArray();
        } else if (value.isJsonObject() && value.getAsJsonObject().has("records")) {
            list = value.getAsJsonObject().getAsJsonArray("records");
        } else {
            return value;
        }
        int c = Math.max(1, Integer.parseInt(current.trim()));
        int s = Math.max(1, Integer.parseInt(size.trim()));
        JsonArray pageList = new JsonArray();
        for (int i = (c - 1) * s; i < Math.min(list.size(), c * s); i++) {
            pageList.add(list.get(i));
        }
        if (value.isJsonArray()) {
            return pageList;
        }
        JsonObject object = value.getAsJsonObject();
        object.add("records", pageList);
        object.addProperty("total", list.size());
        object.addProperty("size", s);
        object.addProperty("current", c);
        object.addProperty("pages", (list.size() + s - 1) / s);
        return object;
    }

    // ------------------------------------------------------------------ upload :22006

    private void upload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange);
        List<String> names = new ArrayList<>();
        JsonArray result = new JsonArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = readAll(exchange.getRequestBody());
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (boundary != null && boundary.find()) {
            for (Part part : multipart(raw, boundary.group(1))) {
                if (part.fileName == null) {
                    params.put(part.name, new String(part.content, StandardCharsets.UTF_8));
                    continue;
                }
                names.add(part.fileName);
                String fileId = "F" + System.currentTimeMillis() + "-" + counter.incrementAndGet();
                String stored = fileId + "-" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(uploadDir, stored).toPath(), part.content);
                JsonObject file = new JsonObject();
                file.addProperty("fileId", fileId);
                file.addProperty("fileName", part.fileName);
                file.addProperty("fileSize", part.content.length);
                file.addProperty("fileServerInfo", "upload/" + stored);
                uploaded.put(fileId, file);
                result.add(file.deepCopy());
            }
        }
        journal.add(new Request("upload", exchange.getRequestMethod(), path, params, names, ""));
        if (!tokens.contains(String.valueOf(params.get("userToken")))) {
            sendJson(exchange, envelope(-102, "登录已失效，请重新登录", null));
            return;
        }
        sendJson(exchange, envelope(0, "", result));
    }

    private static class Part {
        String name;
        String fileName;
        byte[] content;
    }

    private static List<Part> multipart(byte[] raw, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            if (headerStart + 2 <= raw.length && raw[headerStart] == '-' && raw[headerStart + 1] == '-') {
                break;
            }
            headerStart += 2;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(raw, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(raw, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Part part = new Part();
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            part.name = name.find() ? name.group(1) : "";
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.fileName = fileName.find() ? fileName.group(1) : null;
            int contentStart = headerEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2);
            part.content = new byte[contentEnd - contentStart];
            System.arraycopy(raw, contentStart, part.content, 0, part.content.length);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ download :22002

    private void download(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        journal.add(new Request("download", exchange.getRequestMethod(), path, query(exchange),
                Collections.<String>emptyList(), ""));
        String relative = path.replaceFirst("^/+", "");
        File file = null;
        if (relative.startsWith("upload/")) {
            file = new File(uploadDir, relative.substring("upload/".length()));
        } else if (!relative.isEmpty()) {
            file = new File(new File(dataDir, "files"), relative);
        }
        if (relative.contains("..") || file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ AMap web service :443

    private void amap(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        journal.add(new Request("amap", exchange.getRequestMethod(), path, params, Collections.<String>emptyList(), ""));
        JsonObject amap = data.has("amap") ? data.getAsJsonObject("amap") : new JsonObject();
        JsonObject answer = new JsonObject();
        // Any key is accepted, since no key parameter is checked here, while AMap's web service
        // answers requests without a valid key with an error status.
        answer.addProperty("status", "1");
        answer.addProperty("info", "OK");
        answer.addProperty("infocode", "10000");
        if (path.startsWith("/ws/device/")) {
            // the device id the SDK asks for once
            answer.addProperty("adiu", "stub-adiu");
        } else if (path.endsWith("/geocode/regeo")) {
            answer.add("regeocode", regeocode(amap, params.get("location")));
        } else if (path.endsWith("/weather/weatherInfo")) {
            // Every requested city gets the same live weather from the data file, with only its
            // city field replaced by the requested value, whereas AMap reports the weather of the
            // city asked for.
            JsonObject live = amap.has("weather") ? amap.getAsJsonObject("weather").deepCopy() : new JsonObject();
            if (params.get("city") != null) {
                live.addProperty("city", params.get("city"));
            }
            JsonArray lives = new JsonArray();
            lives.add(live);
            answer.addProperty("count", "1");
            answer.add("lives", lives);
        } else {
            answer.addProperty("status", "0");
            answer.addProperty("info", "UNKNOWN_PATH");
            answer.addProperty("infocode", "20000");
        }
        sendJson(exchange, answer);
    }

    /** An address computed from "lng,lat": the place names from data.json, a house number from the coordinates. */
    private JsonObject regeocode(JsonObject amap, String location) {
        // A missing location, or one without a comma, falls back to 0,0 here instead of the
        // parameter error AMap gives.
        double lng = 0;
        double lat = 0;
        if (location != null && location.contains(",")) {
            String[] parts = location.split(",");
            lng = Double.parseDouble(parts[0].trim());
            lat = Double.parseDouble(parts[1].trim());
        }
        // The province, city, district, township and street come from the data file whatever the
        // coordinates, unlike AMap, which looks them up from the location. Only the house number
        // below depends on the coordinates: for 116.4,39.9 the rounded values are 1164000 and
        // 399000, their sum 1563000 leaves 0 modulo 500, so the number is 1号.
        String province = text(amap, "province");
        String city = text(amap, "city");
        String district = text(amap, "district");
        String township = text(amap, "township");
        String street = text(amap, "street");
        String number = (Math.abs(Math.round(lng * 10000) + Math.round(lat * 10000)) % 500 + 1) + "号";
        JsonObject streetNumber = new JsonObject();
        streetNumber.addProperty("street", street);
        streetNumber.addProperty("number", number);
        streetNumber.addProperty("location", String.format(java.util.Locale.US, "%.6f,%.6f", lng, lat));
        streetNumber.addProperty("direction", "东");
        streetNumber.addProperty("distance", "10");
        JsonObject component = new JsonObject();
        component.addProperty("country", "中国");
        component.addProperty("province", province);
        component.addProperty("city", city);
        component.addProperty("citycode", text(amap, "citycode"));
        component.addProperty("district", district);
        component.addProperty("adcode", text(amap, "adcode"));
        component.addProperty("township", township);
        component.addProperty("towncode", text(amap, "towncode"));
        component.add("neighborhood", emptyNameType());
        component.add("building", emptyNameType());
        component.add("streetNumber", streetNumber);
        component.add("businessAreas", new JsonArray());
        JsonObject regeocode = new JsonObject();
        regeocode.addProperty("formatted_address", province + (city.equals(province) ? "" : city) + district + township + street + number);
        regeocode.add("addressComponent", component);
        regeocode.add("pois", new JsonArray());
        regeocode.add("roads", new JsonArray());
        regeocode.add("roadinters", new JsonArray());
        regeocode.add("aois", new JsonArray());
        return regeocode;
    }

    private static JsonObject emptyNameType() {
        JsonObject object = new JsonObject();
        object.add("name", new JsonArray());
        object.add("type", new JsonArray());
        return object;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    // ------------------------------------------------------------------ helpers

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject envelope(int errorNo, String errorInfo, JsonElement result) {
        JsonObject object = new JsonObject();
        object.addProperty("error_no", errorNo);
        object.addProperty("error_info", errorInfo);
        object.add("result", result);
        return object;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        return params;
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, JsonObject object) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(object).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
