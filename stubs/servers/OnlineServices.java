// Stand-in for the online services the app calls, which cannot be reached from here: the ARES business
// register (ares.gov.cz), the taxi backend and the feedback inbox (backend.example), the update server
// (updates.example) and its downloads (downloads.example). One HTTPS server on loopback answers for all
// four, told apart by the Host header, with its own certificate (server.p12, trusted through
// truststore.p12) and its own data files beside this one. JDK only; run from the project root:
//     java stubs/servers/OnlineServices.java [port, default 443] [feedback folder, default target]
// -Dfeedback.perHour=N sets the feedback rate per client (default 3).

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.APPEND;
import static java.nio.file.StandardOpenOption.CREATE;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers each request from local data: main works out each app's version document from
 * updates.json and keeps the APK bytes in memory, then handle routes on method, Host without its
 * port, and path to ares, taxi, feedback, the version lookup or the APK download, and anything
 * unmatched gets a JSON 404. The ares and taxi handlers re-read and re-parse their data files with
 * the small Parser on every request, so edits show without a restart, while updates.json is read
 * only once at start. The feedback rate limits live only in memory and reset when the process
 * ends, and feedback is synchronized, so reports are counted and appended one at a time.
 */
public class OnlineServices {
    static final Path DIR = Path.of("stubs", "servers");
    static final String ARES = "/ekonomicke-subjekty-v-be/rest/ekonomicke-subjekty/";
    static final int PER_HOUR = Integer.getInteger("feedback.perHour", 3);
    static final Map<String, Object> versions = new HashMap<>();
    static final Map<String, byte[]> apks = new HashMap<>();
    static final Map<String, Deque<Long>> reports = new HashMap<>();
    static Path feedbackFile;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path out = Files.createDirectories(Path.of(args.length > 1 ? args[1] : "target"));
        feedbackFile = out.resolve("feedback.jsonl");
        // The version document of each app in updates.json, with its APK's real size and SHA-256
        for (Map.Entry<?, ?> e : ((Map<?, ?>) read("updates.json")).entrySet()) {
            Map<?, ?> app = (Map<?, ?>) e.getValue();
            String file = (String) app.get("file");
            byte[] apk = Files.readAllBytes(DIR.resolve(file));
            apks.put(file, apk);
            String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(apk));
            String url = "https://downloads.example" + (port == 443 ? "" : ":" + port) + "/download/" + file;
            versions.put((String) e.getKey(), obj("android", obj("version", app.get("version"), "url", url,
                    "sha256", sha256, "size", apk.length), "page", app.get("page")));
        }
        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", OnlineServices::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("OnlineServices listening on https://127.0.0.1:" + port + ", feedback goes to " + feedbackFile);
    }

    static void handle(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath(), route = ex.getRequestMethod() + " " + host + path;
        String logged = ex.getRequestMethod() + " https://" + host + ex.getRequestURI();
        try {
            Map<String, String> query = new HashMap<>();
            for (String p : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                String[] kv = p.split("=", 2);
                if (kv.length == 2) query.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
            if (route.startsWith("GET ares.gov.cz" + ARES)) ares(ex, path.substring(ARES.length()));
            else if (route.equals("GET backend.example/api/taxi.php")) taxi(ex, query.get("city"));
            else if (route.equals("POST backend.example/api/feedback.php")) feedback(ex);
            else if (route.equals("GET updates.example/api/app-version.php")) {
                Object doc = versions.get(query.get("app"));
                send(ex, doc == null ? 404 : 200, doc == null ? obj("error", "unknown app") : doc);
            } else if (route.startsWith("GET downloads.example/download/") && apks.containsKey(path.substring(10))) {
                byte[] apk = apks.get(path.substring(10));
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, apk.length);
                ex.getResponseBody().write(apk);
            } else send(ex, 404, obj("error", "not found"));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, obj("error", String.valueOf(e))); } catch (IOException ignored) { }
        } finally {
            System.out.println(Instant.now() + " " + logged + " -> " + ex.getResponseCode());
            ex.close();
        }
    }

    /** ARES: the company with this IČO from ares.json, else 404 (400 when it is not eight digits). */
    static void ares(HttpExchange ex, String ico) throws IOException {
        if (!ico.matches("\\d{8}")) {
            send(ex, 400, obj("kod", "CHYBA_VSTUPU", "popis", "IČO musí mít 8 číslic."));
            return;
        }
        for (Object company : (List<?>) read("ares.json")) {
            if (ico.equals(((Map<?, ?>) company).get("ico"))) {
                send(ex, 200, company);
                return;
            }
        }
        send(ex, 404, obj("kod", "NENALEZENO", "popis", "Ekonomický subjekt nenalezen."));
    }

    /** Taxi demand (0-100) for the next 12 hours in Prague time, from the city's hourly profiles in taxi.json. */
    static void taxi(HttpExchange ex, String city) throws IOException {
        Map<?, ?> profile = (Map<?, ?>) ((Map<?, ?>) read("taxi.json")).get(city);
        if (profile == null) {
            send(ex, 404, obj("error", "unknown city"));
            return;
        }
        ZonedDateTime at = ZonedDateTime.now(ZoneId.of("Europe/Prague")).truncatedTo(ChronoUnit.HOURS);
        List<Object> hours = new ArrayList<>();
        Map<String, Object> best = null;
        for (int i = 0; i < 12; i++, at = at.plusHours(1)) {
            List<?> day = (List<?>) profile.get(at.getDayOfWeek().getValue() >= 6 ? "weekend" : "weekday");
            long demand = ((Number) day.get(at.getHour())).longValue();
            Map<String, Object> hour = obj("at", at.toOffsetDateTime().toString(), "demand", demand,
                    "level", demand >= 70 ? "vysoká" : demand >= 40 ? "střední" : "nízká");
            hours.add(hour);
            if (best == null || demand > (Long) best.get("demand")) best = hour;
        }
        send(ex, 200, obj("city", city, "name", profile.get("name"), "best", best, "hours", hours));
    }

    /** Feedback: stores the multipart fields as one JSON line; 429 past PER_HOUR reports an hour per client. */
    static synchronized void feedback(HttpExchange ex) throws IOException {
        String client = ex.getRemoteAddress().getAddress().getHostAddress();
        long now = System.currentTimeMillis();
        Deque<Long> times = reports.computeIfAbsent(client, k -> new ArrayDeque<>());
        while (!times.isEmpty() && times.peekFirst() <= now - 3_600_000) times.pollFirst();
        if (times.size() >= PER_HOUR) {
            ex.getResponseHeaders().set("Retry-After", String.valueOf((times.peekFirst() + 3_600_000 - now) / 1000 + 1));
            send(ex, 429, obj("error", "too many reports"));
            return;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            send(ex, 400, obj("error", "multipart/form-data expected"));
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, Object> report = obj("at", Instant.now().toString(), "client", client);
        for (String part : body.split(Pattern.quote("--" + type.substring(b + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head >= 0 && part.endsWith("\r\n") && name.find() && name.start() < head) {
                report.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        if (!(report.get("message") instanceof String message) || message.isBlank()) {
            send(ex, 400, obj("error", "message missing"));
            return;
        }
        times.addLast(now);
        Files.writeString(feedbackFile, json(report) + "\n", UTF_8, CREATE, APPEND);
        send(ex, 200, obj("ok", true));
    }

    static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = json(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static String json(Object v) {
        if (v instanceof Map || v instanceof List) {
            boolean isMap = v instanceof Map;
            StringJoiner j = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            if (isMap) ((Map<?, ?>) v).forEach((k, x) -> j.add(json(k) + ":" + json(x)));
            else ((List<?>) v).forEach(x -> j.add(json(x)));
            return j.toString();
        }
        if (!(v instanceof String)) return String.valueOf(v);
        StringBuilder s = new StringBuilder("\"");
        for (char c : ((String) v).toCharArray()) {
            s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return s.append('"').toString();
    }

    /** A data file beside this one, parsed into Map / List / String / Long / Double / Boolean / null. */
    static Object read(String file) throws IOException {
        return new Parser(Files.readString(DIR.resolve(file))).value();
    }

    static final class Parser {
        final String s;
        int i;

        Parser(String s) { this.s = s; }

        Object value() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                char end = c == '{' ? '}' : ']';
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                do {
                    i++;
                    while (Character.isWhitespace(s.charAt(i))) i++;
                    if (s.charAt(i) == end) break;
                    if (end == ']') list.add(value());
                    else {
                        String key = (String) value();
                        while (s.charAt(i++) != ':') { }
                        map.put(key, value());
                    }
                    while (Character.isWhitespace(s.charAt(i))) i++;
                } while (s.charAt(i) == ',');
                if (s.charAt(i++) != end) throw new IllegalArgumentException("bad JSON at " + i);
                return end == '}' ? map : list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; ) {
                    if (c != '\\') b.append(c);
                    else if ((c = s.charAt(i++)) == 'u') b.append((char) Integer.parseInt(s.substring(i, i += 4), 16));
                    else b.append("bfnrt".indexOf(c) < 0 ? c : "\b\f\n\r\t".charAt("bfnrt".indexOf(c)));
                }
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.equals("null")) return null;
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
        }
    }
}
