/*
 * 替身：代替应用的后台服务器 https://toolapi.example/（ApiClient 的 baseUrl），这里拿不到那个服务器。
 * 用 JDK 的 com.sun.net.httpserver 在本机回环地址的空闲端口上起一个 HTTP 服务，start() 时把系统属性
 * txalmanac.api.base 设为自己的地址，ApiClient 就连到这里。
 * 它提供应用调用的每个路径（AccountApi 的 v1/pass.*、token 续期、AlarmApi 的各个路径），按应用发送的方式
 * 取参数（查询串、表单、multipart），路径带 is_need_access_token=1 时检查 access_token，带 sign 头时核对签名，
 * 按 ResponseSubscriber 解析的信封 {status, msg, error_code, data} 回答。
 * 帐号、短信验证码、token、提醒和附件、测算用户、订单、签名等保存在 BackendStore 里（进程内）；
 * 上传的文件存到临时目录并按 URL（/uploads/...）提供；只读数据（天气、节假日、配置、资讯……）由 Feeds
 * 从数据目录的 JSON 文件读取，服务器代码里不写任何答案。
 */
package com.tx.txalmanac.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** ApiClient 读的系统属性 */
    public static final String BASE_URL_PROPERTY = "txalmanac.api.base";

    private static BackendServer shared;

    private volatile File dataDir;
    private File uploadDir;
    private final BackendStore store;
    private final Feeds feeds;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private PrintStream logStream = System.out;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    /** 数据目录默认是 stubs/server/data */
    public BackendServer() {
        this(defaultDataDir());
    }

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
        this.store = new BackendStore(this);
        this.feeds = new Feeds(this);
    }

    /**
     * 同一个进程（同一个类加载器）里共用一个已启动的服务器：ApiClient 是单例，第一次使用时就定下了地址。
     */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) {
            shared = new BackendServer();
            shared.start();
        }
        System.setProperty(BASE_URL_PROPERTY, shared.getBaseUrl());
        return shared;
    }

    static File defaultDataDir() {
        File dir = new File("stubs/server/data");
        if (!dir.isDirectory()) {
            File fromModule = new File(System.getProperty("user.dir"), "stubs/server/data");
            if (fromModule.isDirectory()) {
                dir = fromModule;
            }
        }
        return dir;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        log("启动 " + baseUrl + " 数据目录 " + dataDir.getAbsolutePath());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            if (uploadDir != null) {
                File[] stored = uploadDir.listFiles();
                for (File file : stored == null ? new File[0] : stored) {
                    file.delete();
                }
                uploadDir.delete();
                uploadDir = null;
            }
            log("已停止");
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public File getDataDir() {
        return dataDir;
    }

    /** 换一个数据目录（测试写自己的数据文件时用），之后的请求就从那里读 */
    public void setDataDir(File dataDir) {
        this.dataDir = dataDir;
    }

    public BackendStore getStore() {
        return store;
    }

    Feeds feeds() {
        return feeds;
    }

    public List<String> getLog() {
        return new ArrayList<>(log);
    }

    public void setLogStream(PrintStream stream) {
        this.logStream = stream;
    }

    void log(String line) {
        log.add(line);
        if (logStream != null) {
            logStream.println("[后台替身] " + line);
        }
    }

    /** 上传的文件放在临时目录里，不写进数据目录 */
    synchronized File uploadDir() throws IOException {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("backend-uploads").toFile();
            uploadDir.deleteOnExit();
        }
        return uploadDir;
    }

    /** 保存上传的文件，返回它的 URL */
    String saveUpload(String name, byte[] bytes) throws IOException {
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = System.currentTimeMillis() + "_" + store.nextFileNumber() + "_" + safe;
        Files.write(new File(uploadDir(), stored).toPath(), bytes);
        return baseUrl + "uploads/" + stored;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveUpload(exchange, path.substring("/uploads/".length()));
                return;
            }
            Request request = Request.read(exchange);
            log(exchange.getRequestMethod() + " " + request.path + " " + request.describe());
            JsonObject answer = dispatch(request);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            log("出错 " + e);
            byte[] body = envelope(0, 500, "服务器出错：" + e.getMessage(), JsonNull.INSTANCE)
                    .toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private void serveUpload(HttpExchange exchange, String name) throws IOException {
        File file = new File(uploadDir(), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private JsonObject dispatch(Request request) throws IOException {
        String sign = request.header("sign");
        if (sign != null && !sign.equals(sign(request.signedParams()))) {
            return fail(10001, "签名错误");
        }
        BackendStore.Account account = null;
        if ("1".equals(request.query.get("is_need_access_token"))) {
            String token = request.header("access_token");
            if (token == null) {
                token = request.param("access_token");
            }
            BackendStore.TokenCheck check = store.checkToken(token);
            if (check.account == null) {
                return fail(check.errorCode, check.message);
            }
            account = check.account;
        }
        Result result = store.handle(request.path, request, account);
        if (result == null) {
            result = feeds.handle(request.path, request);
        }
        if (result == null) {
            return fail(404, "接口不存在：" + request.path);
        }
        return result.ok ? envelope(1, 0, result.message, result.data) : fail(result.errorCode, result.message);
    }

    static JsonObject envelope(int status, int errorCode, String msg, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("status", status);
        object.addProperty("msg", msg);
        object.addProperty("error_code", errorCode);
        object.add("data", data == null ? JsonNull.INSTANCE : data);
        return object;
    }

    static JsonObject fail(int errorCode, String msg) {
        return envelope(0, errorCode, msg, new JsonPrimitive(""));
    }

    /** 与 RequestSignInterceptor 相同：参数按名字排序，"k=v" 用 & 连接，取 MD5 */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 一个接口的处理结果 */
    static class Result {
        final boolean ok;
        final int errorCode;
        final String message;
        final JsonElement data;

        private Result(boolean ok, int errorCode, String message, JsonElement data) {
            this.ok = ok;
            this.errorCode = errorCode;
            this.message = message;
            this.data = data;
        }

        static Result ok(JsonElement data) {
            return new Result(true, 0, "成功", data);
        }

        static Result ok(String text) {
            return ok(new JsonPrimitive(text));
        }

        static Result ok(Number number) {
            return ok(new JsonPrimitive(number));
        }

        static Result ok(boolean value) {
            return ok(new JsonPrimitive(value));
        }

        static Result fail(String message) {
            return new Result(false, 1, message, null);
        }

        static Result fail(int errorCode, String message) {
            return new Result(false, errorCode, message, null);
        }
    }

    /** 上传的一个文件 */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** 一个请求：路径（不带开头的 /）、查询参数、表单或 multipart 字段、上传的文件、请求头 */
    static class Request {
        String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean multipart;

        static Request read(HttpExchange exchange) throws IOException {
            Request request = new Request();
            request.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), request.query);
            for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    request.headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = request.header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), request.form);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                request.multipart = true;
                String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
                Multipart.parse(body, boundary, request.form, request.files);
            }
            return request;
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** 表单优先，其次查询串 */
        String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }

        String param(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value;
        }

        int intParam(String name, int fallback) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** 参与签名的参数：查询串和表单（multipart 不签名） */
        Map<String, String> signedParams() {
            Map<String, String> params = new TreeMap<>(query);
            if (!multipart) {
                params.putAll(form);
            }
            return params;
        }

        String describe() {
            Map<String, String> shown = new TreeMap<>(signedParams());
            for (Map.Entry<String, String> entry : shown.entrySet()) {
                if (entry.getKey().contains("password") || entry.getKey().equals("pwdconfirm")
                        || entry.getKey().equals("access_token")) {
                    entry.setValue("***");
                } else if (entry.getValue() != null && entry.getValue().length() > 60) {
                    entry.setValue(entry.getValue().substring(0, 60) + "…");
                }
            }
            return shown + (files.isEmpty() ? "" : " 文件" + files.keySet());
        }

        private static void parseUrlEncoded(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!into.containsKey(name)) {
                    into.put(name, value);
                }
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                return text;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** multipart/form-data 的解析 */
    static class Multipart {
        static void parse(byte[] body, String boundary, Map<String, String> fields, Map<String, Upload> files) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length;
                if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                    break;
                }
                headerStart += 2; // \r\n
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                if (headerEnd < 0) {
                    break;
                }
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                int next = indexOf(body, delimiter, headerEnd + 4);
                if (next < 0) {
                    break;
                }
                int contentEnd = next - 2; // 去掉 \r\n
                byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Upload(fileName, content));
                    } else {
                        fields.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                start = next;
            }
        }

        private static String attribute(String headers, String key) {
            String marker = key + "=\"";
            int index = headers.indexOf("; " + marker);
            if (index < 0) {
                return null;
            }
            int from = index + 2 + marker.length();
            int to = headers.indexOf('"', from);
            return to < 0 ? null : headers.substring(from, to);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
