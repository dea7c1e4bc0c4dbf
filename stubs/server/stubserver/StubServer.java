package stubserver;

import com.dalratix.android.infosound.service.content.KeyConverter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's servers, which can't be had: the load-balancing host (server list,
 * client list, provider tokens), the ID-resolution and content servers, the provider-notify
 * endpoint and the image/page host. One HTTP server on 127.0.0.1 answers all of them from one
 * JSON data file.
 *
 * <p>Tests: {@code int port = StubServer.start(Paths.get("stubs/server/stubserver/example-data.json"), 0);}
 * (or {@code start(jsonText, 0)}), then {@code StubServer.stop(port)}; {@code requests(port)} lists
 * what was asked ("METHOD path body"). Manual run: {@code java -cp target/classes:target/test-classes
 * stubserver.StubServer DATA_FILE PORT}.
 *
 * <p>Data file, one JSON object (every key optional):
 * <pre>
 * "LastModified": epoch seconds of the data (default: when it was loaded); a GET whose
 *                 If-Modified-Since is not older gets 304.
 * "LBList":       the body of GET /load-balancing/LB-list.json, e.g. {"hosts":[{"name":..,
 *                 "expire":..,"path":..,"protocols":{"http":"{port}"}}]}.
 * "ClientList":   the body of GET /load-balancing/client-list3-android.json, e.g.
 *                 {"SerialNumber":1,"ClientList":[{"Model":"*","Verified":true,..}]}.
 * "Providers":    [{"ProviderCode":P,"ServerTokenSecret":hex,"Token":{..token JSON..}}]:
 *                 GET /load-balancing/token/P.enc is a 16-byte IV (MD5 of the token text) and the
 *                 AES/CBC/PKCS5 encryption of the token JSON with the key
 *                 KeyConverter.toKeyBytes(secret), cut or zero-padded to 16 bytes. A POST with
 *                 "Platform" (provider notify) answers 200 for a listed ProviderCode, else 404.
 * "IDs":          ID-resolution records {"Type":int,"ID":..,"URL":..,"Title":..,"UserInfo":..,
 *                 "Expire":..,"Code":..}. A POST {"Type","ID"} is answered with the record of that
 *                 Type and ID, a POST {"Code","ID"} with the record without Type of that Code and
 *                 ID; the reply is the record without "Type".
 * "Contents":     content records {"ID":..,"UniqueID":..,"Hub":..,"Title":..,"URL":..,"Expire":..,
 *                 "Detail":{..},"Method":{..},..}. A POST {"ID"} is answered with the record of that
 *                 ID, a POST {"UniqueID"} with the record of that UniqueID.
 * "Files":        {"/path": {"ContentType":..,"Text":..}} or {.., "Base64":..}: GET /path.
 * </pre>
 * POSTs go to any path: the body's keys pick the kind ("ProviderCode", which the app adds on https,
 * is ignored). Unknown ids and paths get 404. Every .json and .enc has its .md5 ("hash  name\n",
 * computed from the served bytes). In served text, "{base}" becomes http://127.0.0.1:PORT and the
 * string "{port}" (with its quotes) the port number. Every reply carries Date and Content-Length.
 */
public final class StubServer {

    private static final Map<Integer, StubServer> RUNNING = new ConcurrentHashMap<>();
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Object> data;
    private final long lastModified;
    private final int port;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(String json, int port) throws IOException {
        data = asMap(Json.parse(json));
        Object modified = data.get("LastModified");
        lastModified = modified != null ? ((Number) modified).longValue() : Instant.now().getEpochSecond();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = http.getAddress().getPort();
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server for the data file on 127.0.0.1 (port 0 picks a free one); returns its port. */
    public static int start(Path dataFile, int port) throws IOException {
        return start(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), port);
    }

    /** Starts a server for the data given as JSON text; returns its port. */
    public static int start(String dataJson, int port) throws IOException {
        StubServer server = new StubServer(dataJson, port);
        RUNNING.put(server.port, server);
        return server.port;
    }

    public static void stop(int port) {
        StubServer server = RUNNING.remove(port);
        if (server != null) {
            server.http.stop(0);
            server.executor.shutdown();
        }
    }

    /** The requests served so far, each "METHOD path body". */
    public static List<String> requests(int port) {
        return new ArrayList<>(RUNNING.get(port).requests);
    }

    public static void main(String[] args) throws IOException {
        int port = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Stub server on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
            if ("POST".equals(ex.getRequestMethod())) {
                post(ex, body);
                return;
            }
            boolean md5 = path.endsWith(".md5");
            String name = md5 ? path.substring(0, path.length() - 4) : path;
            byte[] bytes = resource(name);
            if (bytes == null) {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (md5) {
                String line = hex(digest(bytes)) + "  " + name.substring(name.lastIndexOf('/') + 1) + "\n";
                reply(ex, 200, "text/plain", line.getBytes(StandardCharsets.UTF_8));
            } else if (notModified(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
                reply(ex, 304, null, null);
            } else {
                reply(ex, 200, contentType(name), bytes);
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The bytes served at a GET path, or null. */
    private byte[] resource(String path) throws GeneralSecurityException {
        if (path.equals("/load-balancing/LB-list.json") && data.containsKey("LBList")) {
            return text(Json.write(data.get("LBList")));
        }
        if (path.equals("/load-balancing/client-list3-android.json") && data.containsKey("ClientList")) {
            return text(Json.write(data.get("ClientList")));
        }
        if (path.startsWith("/load-balancing/token/") && path.endsWith(".enc")) {
            String code = path.substring("/load-balancing/token/".length(), path.length() - 4);
            Map<String, Object> provider = find("Providers", "ProviderCode", code, null);
            return provider == null ? null : token(provider);
        }
        Map<String, Object> files = asMap(data.getOrDefault("Files", Collections.emptyMap()));
        Map<String, Object> file = asMap(files.get(path));
        if (file == null) {
            return null;
        }
        return file.containsKey("Base64") ? Base64.getDecoder().decode((String) file.get("Base64"))
                : text((String) file.get("Text"));
    }

    private byte[] token(Map<String, Object> provider) throws GeneralSecurityException {
        byte[] plain = text(Json.write(provider.get("Token")));
        byte[] iv = digest(plain);
        byte[] key = Arrays.copyOf(KeyConverter.toKeyBytes((String) provider.get("ServerTokenSecret")), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);
        byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return out;
    }

    private void post(HttpExchange ex, String body) throws IOException {
        Map<String, Object> req = asMap(Json.parse(body));
        Map<String, Object> record;
        if (req.containsKey("Platform")) {
            record = find("Providers", "ProviderCode", req.get("ProviderCode"), null);
            if (record != null) {
                reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (req.containsKey("Type")) {
            record = find("IDs", "Type", req.get("Type"), req.get("ID"));
        } else if (req.containsKey("Code")) {
            record = find("IDs", "Code", req.get("Code"), req.get("ID"));
        } else if (req.containsKey("UniqueID")) {
            record = find("Contents", "UniqueID", req.get("UniqueID"), null);
        } else {
            record = find("Contents", "ID", req.get("ID"), null);
        }
        if (record == null) {
            reply(ex, 404, "text/plain", "unknown id".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>(record);
        answer.remove("Type");
        reply(ex, 200, "application/json", text(Json.write(answer)));
    }

    /**
     * The first record of the list whose key equals value (numbers by value) and, when id is not
     * null, whose "ID" equals id. A lookup by "Code" skips records with a "Type".
     */
    private Map<String, Object> find(String list, String key, Object value, Object id) {
        for (Object o : (List<?>) data.getOrDefault(list, Collections.emptyList())) {
            Map<String, Object> record = asMap(o);
            if (key.equals("Code") && record.containsKey("Type")) {
                continue;
            }
            if (same(record.get(key), value) && (id == null || same(record.get("ID"), id))) {
                return record;
            }
        }
        return null;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a != null && a.equals(b);
    }

    private boolean notModified(String since) {
        if (since == null) {
            return false;
        }
        try {
            return ZonedDateTime.parse(since, HTTP_DATE).toEpochSecond() >= lastModified;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (body == null) {
            ex.getResponseHeaders().set("Content-Length", "0");
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** UTF-8 bytes of served text, with "{base}" and "{port}" filled in. */
    private byte[] text(String s) {
        return s.replace("\"{port}\"", String.valueOf(port)).replace("{base}", "http://127.0.0.1:" + port)
                .getBytes(StandardCharsets.UTF_8);
    }

    private String contentType(String path) {
        if (path.startsWith("/load-balancing/")) {
            return path.endsWith(".enc") ? "application/octet-stream" : "application/json";
        }
        Object type = asMap(asMap(data.get("Files")).get(path)).get("ContentType");
        return type != null ? (String) type : "application/octet-stream";
    }

    private static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** Minimal JSON reader and writer: objects keep their key order, integers read as Long. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.skip();
            if (p.i != text.length()) {
                throw new IllegalArgumentException("JSON: trailing text at " + p.i);
            }
            return v;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                check(s.charAt(i - 1) == '}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                check(s.charAt(i - 1) == ']');
                return l;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            check(!num.isEmpty());
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"';) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(c);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        private void expect(char c) {
            check(s.charAt(i++) == c);
        }

        private void check(boolean ok) {
            if (!ok) {
                throw new IllegalArgumentException("JSON: unexpected text at " + (i - 1));
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(b, e.getKey());
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
