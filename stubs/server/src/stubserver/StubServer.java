package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server (not the real service): a small HTTP server that keeps its
 * state in memory, seeded from stubs/server/data.json, and answers the app's endpoints under
 * /api-droid/user/. Payments are never taken: checkout pages answer unpaid, and a purchase is
 * recorded only by a direct Java call, {@link #recordPayment}.
 */
public class StubServer implements BiFunction<String, Object[], Object> {
    public static final String API = "/api-droid/user/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    interface Route { Object run(Req r) throws Exception; }

    /** A non-JSON answer: HTML page, image or file. */
    record Raw(int code, String type, byte[] body) {
        static Raw html(String title, String body) {
            return new Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error answer: HTTP status (400/404/422) with a JSON body in the shape the caller parses. */
    static class Fail extends RuntimeException {
        final int code; final JsonObject body;
        Fail(int code, JsonObject body) { super(body.toString()); this.code = code; this.body = body; }
    }

    /** One request: query and form parameters merged, uploaded files, path segments after the route. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        String[] args = new String[0];
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        String arg(int i) { return i < args.length ? args[i] : ""; }
    }

    final Path dataFile;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    final Map<String, Integer> issued = new HashMap<>();
    JsonObject db;
    HttpServer http;
    String root = "";

    public StubServer(Path dataFile) {
        this.dataFile = dataFile;
        Endpoints.register(this);
        reset();
    }

    /** The data file: system property stubserver.data, else stubs/server/data.json under the working directory. */
    public static Path defaultData() {
        return Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")).toAbsolutePath();
    }

    public static void main(String[] a) throws IOException {
        String env = System.getenv("STUB_SERVER_PORT");
        int port = a.length > 0 ? Integer.parseInt(a[0]) : env != null && !env.isEmpty() ? Integer.parseInt(env) : 8089;
        StubServer s = new StubServer(a.length > 1 ? Paths.get(a[1]) : defaultData());
        s.start("0.0.0.0", port);
        System.out.println(s.baseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    // ---- lifecycle and the Java API that tests use ----

    /** Starts on the port (0 = any free one) and returns it; the server's threads are daemons. */
    public int start(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int bound = http.getAddress().getPort();
        root = "http://127.0.0.1:" + bound;
        return bound;
    }

    public void stop() { http.stop(0); }

    public String baseUrl() { return root + API; }

    /** Reloads the seed data, dropping every change and upload. */
    public synchronized void reset() {
        try {
            db = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
        blobs.clear();
        issued.clear();
    }

    /**
     * Records a completed purchase (the only way one happens): kind "course", "category",
     * "membership" or "business" and the id of what was bought.
     */
    public synchronized void recordPayment(String userId, String kind, String id) {
        JsonObject u = need("users", "id", userId);
        add("payments", obj("user_id", userId, "kind", kind, "item_id", id, "date", today()));
        switch (kind) {
            case "course" -> enrol(userId, id);
            case "category" -> rows("courses").filter(c -> is(c, "category_id", id)).forEach(c -> enrol(userId, g(c, "course_id")));
            case "membership" -> u.addProperty("membership", id);
            case "business" -> u.addProperty("business_plan", id);
            default -> throw new IllegalArgumentException("kind " + kind);
        }
    }

    /** A copy of one table of the state, as plain maps of strings (safe to use from any class loader). */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) plain(t(name));
    }

    /** Entry for callers in another class loader (Robolectric sandboxes): method name + arguments. */
    @Override
    public Object apply(String method, Object[] a) {
        switch (method) {
            case "baseUrl": return baseUrl();
            case "reset": reset(); return null;
            case "table": return table((String) a[0]);
            case "recordPayment": recordPayment((String) a[0], (String) a[1], (String) a[2]); return null;
            default: throw new IllegalArgumentException(method);
        }
    }

    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(plain(x)));
            return l;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), plain(x.getValue())));
        return m;
    }

    // ---- HTTP ----

    void on(String path, Route r) { routes.put(path, r); }

    void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object res;
            Req r = read(ex);
            String path = ex.getRequestURI().getRawPath();
            path = path.startsWith(API) ? path.substring(API.length()) : path;
            String[] seg = path.split("/");
            Route route = null;
            int n = seg.length;
            for (; n > 0 && route == null; n--) route = routes.get(String.join("/", java.util.Arrays.copyOf(seg, n)));
            if (route == null) throw new Fail(404, err("No such endpoint: " + path));
            r.args = java.util.Arrays.copyOfRange(seg, n + 1, seg.length);
            synchronized (this) { res = route.run(r); }
            if (res instanceof Raw raw) { code = raw.code(); type = raw.type(); out = raw.body(); }
            else out = GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            code = f.code;
            out = GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(err("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        params(ex.getRequestURI().getRawQuery(), false, r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = r.headers.getOrDefault("content-type", "");
        if (ct.startsWith("multipart/")) multipart(body, ct, r);
        else if (!ct.contains("json")) params(new String(body, StandardCharsets.UTF_8), true, r.p);
        return r;
    }

    /** Lenient parameter parsing: empty pieces are skipped, undecodable values are kept with %20 as space. */
    static void params(String s, boolean form, Map<String, String> into) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(decode(i < 0 ? kv : kv.substring(0, i), form), i < 0 ? "" : decode(kv.substring(i + 1), form));
        }
    }

    static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s.replace("%20", " ");
        }
    }

    static void multipart(byte[] body, String ct, Req r) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            String name = find(head, "[; ]name=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
            if (name == null) continue;
            byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
            if (file == null) r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            else { r.files.put(name, bytes); r.fileNames.put(name, file); }
        }
    }

    static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    /** A solid square PNG in the colour given as RRGGBB. */
    static byte[] png(String hex) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(hex.matches("[0-9a-fA-F]{6}") ? hex : "999999", 16);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    // ---- JSON and state helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    static JsonObject ok(Object result) { return obj("status", true, "result", result); }

    static JsonObject ok() { return obj("status", true); }

    /** The common error body: every shape the app's error parsers read, with one message. */
    static JsonObject err(String msg) {
        JsonArray inner = new JsonArray();
        inner.add(msg);
        JsonArray errors = new JsonArray();
        errors.add(inner);
        return obj("status", false, "errors", errors, "message", msg, "status_msg", msg, "error", msg);
    }

    static Fail fail(String msg) { return new Fail(422, err(msg)); }

    static String g(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean is(JsonObject o, String k, String v) { return g(o, k).equals(v); }

    JsonArray t(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    Stream<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        t(table).forEach(e -> l.add(e.getAsJsonObject()));
        return l.stream();
    }

    JsonObject find(String table, String key, String val) {
        return rows(table).filter(o -> is(o, key, val)).findFirst().orElse(null);
    }

    JsonObject need(String table, String key, String val) {
        JsonObject o = find(table, key, val);
        if (o == null) throw new Fail(422, err("No " + table + " entry with " + key + " " + val));
        return o;
    }

    /** Stores a row. */
    JsonObject add(String table, JsonObject row) {
        t(table).add(row);
        return row;
    }

    /** The next number for a table's id column; ids of deleted rows are not handed out again. */
    String nextId(String table, String key) {
        int max = rows(table).mapToInt(o -> { try { return Integer.parseInt(g(o, key)); } catch (NumberFormatException e) { return 0; } }).max().orElse(0);
        return String.valueOf(issued.merge(table, max + 1, (old, now) -> Math.max(old + 1, now)));
    }

    int remove(String table, Predicate<JsonObject> which) {
        JsonArray a = t(table);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) if (which.test(a.get(i).getAsJsonObject())) { a.remove(i); n++; }
        return n;
    }

    static String today() { return java.time.LocalDate.now().toString(); }

    /** An absolute URL for a stored path ("/img/..", "/files/..", or a full URL); never empty. */
    String url(String v) {
        if (v == null || v.isEmpty()) v = "/img/9e9e9e.png";
        return v.startsWith("/") ? root + v : v;
    }

    void enrol(String userId, String courseId) {
        need("courses", "course_id", courseId);
        if (rows("enrolments").noneMatch(e -> is(e, "user_id", userId) && is(e, "course_id", courseId)))
            add("enrolments", obj("user_id", userId, "course_id", courseId, "date", today(), "featured", "0"));
    }

    static List<JsonObject> page(Stream<JsonObject> s, String pageNo, int first, int size) {
        int p;
        try { p = Integer.parseInt(pageNo.trim()) - first; } catch (NumberFormatException e) { p = 0; }
        return s.skip((long) Math.max(p, 0) * size).limit(size).collect(Collectors.toList());
    }

    /** Keeps uploaded bytes and returns the server path they are served under. */
    String store(byte[] bytes, String fileName) {
        String id = String.valueOf(blobs.size() + 1);
        blobs.put(id, bytes);
        return "/files/" + id + "/" + (fileName == null || fileName.isEmpty() ? "upload.bin" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /** A one-page PDF with one line of text each. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 760 Td 18 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("[()\\\\]", "").replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            at[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) b.append(String.format("%010d 00000 n \n", a));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** One second of silence, 8 kHz 8-bit mono WAV. */
    static byte[] wav() {
        int n = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }
}
