/*
 * Runs one of three blocking network jobs in a coroutine body, chosen by label and fed from the
 * first element of the JSON argument array. f asks l for a fresh instance bound to the caller's
 * completion, with the same label and the same arguments array, and runs n on it with Unit. In n,
 * bad input is passed to ExceptionThrower.report and followed by return null, while server and
 * data errors throw BackupException. Any throwable raised in a branch is rethrown unchecked
 * through rethrow.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suspend lambda shared by three tasks, selected by {@code label}:
 * 0 looks up a company in the ARES registry by its IČO,
 * 1 loads the taxi list of a city,
 * anything else sends a feedback report.
 */
public final class BusinessLookupTask extends CoroutineLambda implements BinaryFunction {

    /**
     * Selects the job; l turns any value other than 0 and 1 into 2, so every such copy runs the
     * feedback branch.
     */
    public final int label;
    /**
     * Input array, shared by reference with every copy that l creates; each branch reads only
     * index 0.
     */
    public final JSONArray arguments;

    public BusinessLookupTask(JSONArray arguments, zg completion, int label) {
        super(2, completion);
        this.label = label;
        this.arguments = arguments;
    }

    /**
     * Each case builds a new instance through l and runs its n body; the default case discards n's
     * result and returns Boolean.TRUE.
     */
    @Override
    public final Object f(Object p1, Object p2) {
        switch (label) {
            case 0: {
                CoroutineScope scope = (CoroutineScope) p1;
                zg completion = (zg) p2;
                return ((BusinessLookupTask) l(completion, scope)).n(Unit.INSTANCE);
            }
            case 1: {
                CoroutineScope scope = (CoroutineScope) p1;
                zg completion = (zg) p2;
                return ((BusinessLookupTask) l(completion, scope)).n(Unit.INSTANCE);
            }
            default: {
                CoroutineScope scope = (CoroutineScope) p1;
                zg completion = (zg) p2;
                ((BusinessLookupTask) l(completion, scope)).n(Unit.INSTANCE);
                return Boolean.TRUE;
            }
        }
    }

    /**
     * The scope argument is not used; only the completion and this instance's arguments and label
     * reach the copy.
     */
    @Override
    public final zg l(zg completion, Object ignoredScope) {
        switch (label) {
            case 0:
                return new BusinessLookupTask(arguments, completion, 0);
            case 1:
                return new BusinessLookupTask(arguments, completion, 1);
            default:
                return new BusinessLookupTask(arguments, completion, 2);
        }
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked ones included, leaves undeclared;
     * the RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final Object n(Object invokeSuspendResult) {
        JSONArray args = this.arguments;
        // Fallback value for the company name when obchodniJmeno is falsy.
        Object obj = "";
        switch (label) {
            case 0:
                try {
                    // If the resume value holds a failure, its exception is thrown here before any
                    // input is read.
                    ResultKt.throwOnFailure(invokeSuspendResult);
                    // The first argument goes through JsonUtils.removeWhitespace and is cut to at
                    // most 8 characters, so longer input is truncated rather than rejected.
                    String ico = StringsKt.take(
                            JsonUtils.removeWhitespace(JsonUtils.optString(JsonUtils.getOrNull(args, 0))),
                            8
                    );
                    // Exactly eight ASCII digits are required; without the UNICODE_CHARACTER_CLASS
                    // flag, \d matches only 0 to 9, so charAt minus '0' below is always 0 to 9.
                    Pattern pattern = Pattern.compile("^\\d{8}$");
                    if (!pattern.matcher(ico).matches()) {
                        ExceptionThrower.report("I\u010cO nem\u00e1 spr\u00e1vn\u00fd tvar (8 \u010d\u00edslic s kontroln\u00ed \u010d\u00edslic\u00ed).");
                        return null;
                    }
                    // IČO check digit: weighted sum of the first seven digits, modulo 11
                    int sum = 0;
                    int i = 0;
                    // i is incremented before it is used, so digit i-1 gets weight 8-(i-1):
                    // weights 8 down to 2 for the first seven digits.
                    while (i < 7) {
                        int w = 8 - i;
                        i++;
                        sum += w * (ico.charAt(i - 1) - '0');
                    }
                    // Example 25596641: 2·8+5·7+5·6+9·5+6·4+6·3+4·2 = 176, 176 % 11 = 0, (11-0) %
                    // 10 = 1, which equals the last digit. A remainder of 1 gives check digit 0.
                    int check = ((11 - (sum % 11)) % 10);
                    int last = (ico.charAt(7) - '0');
                    if (check != last) {
                        ExceptionThrower.report("I\u010cO nem\u00e1 spr\u00e1vn\u00fd tvar (8 \u010d\u00edslic s kontroln\u00ed \u010d\u00edslic\u00ed).");
                        return null;
                    }
                    int code;
                    String body;
                    try {
                        // Only the validated eight digits are appended to the path.
                        String urlStr = "https://ares.gov.cz/ekonomicke-subjekty-v-be/rest/ekonomicke-subjekty/" + ico;
                        URLConnection urlConnection = new URL(urlStr).openConnection();
                        HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                        httpURLConnection.setConnectTimeout(8000);
                        httpURLConnection.setReadTimeout(8000);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setRequestProperty("Accept", "application/json");
                        try {
                            code = httpURLConnection.getResponseCode();
                            // A body is read only for 2xx; any other code is kept with an empty
                            // body and judged after the request.
                            if (200 <= code && code < 300) {
                                InputStream inputStream = httpURLConnection.getInputStream();
                                try {
                                    byte[] read = ByteStreamsKt.readBytes(inputStream);
                                    Charset charset = Charsets.UTF_8;
                                    body = new String(read, charset);
                                } catch (Throwable t) {
                                    // closes the stream while keeping t as the reported failure
                                    CloseableKt.closeFinally(inputStream, t);
                                    throw t;
                                }
                                // Normal-path close; the catch above closes the stream when
                                // reading fails.
                                inputStream.close();
                            } else {
                                body = "";
                            }
                        } finally {
                            // Runs after success and failure alike, so the connection is released
                            // before any status check below.
                            httpURLConnection.disconnect();
                        }
                    } catch (Exception e) {
                        // Any exception from opening, connecting or reading, timeouts included,
                        // ends here, so code and body are always assigned past this point.
                        ExceptionThrower.report("Registr ARES te\u010f neodpov\u00edd\u00e1. Zkontrolujte p\u0159ipojen\u00ed k internetu, nebo \u00fadaje vypl\u0148te ru\u010dn\u011b.");
                        return null;
                    }
                    // 404 means the number is not registered and is reported, not thrown.
                    if (code == 404) {
                        ExceptionThrower.report("Subjekt s t\u00edmto I\u010cO v registru ARES nen\u00ed.");
                        return null;
                    }
                    // Any other non-2xx status throws, with the code placed between the two
                    // message parts.
                    if (!(200 <= code && code < 300)) {
                        throw new BackupException(FormatUtils.formatError(code, "Registr ARES vr\u00e1til chybu (", "). \u00dadaje vypl\u0148te ru\u010dn\u011b."), 0);
                    }
                    JSONObject j;
                    try {
                        // A 2xx body that does not parse throws the same error as a bad status.
                        j = new JSONObject(body);
                    } catch (Exception e) {
                        throw new BackupException(FormatUtils.formatError(code, "Registr ARES vr\u00e1til chybu (", "). \u00dadaje vypl\u0148te ru\u010dn\u011b."), 0);
                    }
                    // A missing or non-object sidlo becomes an empty object, so every later lookup
                    // on s0 comes back absent instead of failing.
                    Object seat = j.opt("sidlo");
                    JSONObject s0;
                    if (seat instanceof JSONObject) {
                        s0 = (JSONObject) seat;
                    } else {
                        s0 = new JSONObject();
                    }
                    Object dom = JsonFields.optValue("cisloDomovni", s0);
                    Object orient = JsonFields.optValue("cisloOrientacni", s0);
                    // House and orientation numbers in that order; only truthy values are kept, so
                    // a lone number is joined with no slash.
                    Iterable el = CollectionsKt.listOf(new Object[]{dom, orient});
                    ArrayList coll = new ArrayList();
                    for (Object e : el) {
                        // JavaScript-style truthiness
                        boolean a;
                        if (e == null || e.equals(JSONObject.NULL)) {
                            a = false;
                        } else if (e instanceof Boolean) {
                            a = (Boolean) e;
                        } else if (e instanceof Number) {
                            double d = ((Number) e).doubleValue();
                            // Zero and NaN count as false, any other number as true.
                            a = (d != 0.0d) && !Double.isNaN(d);
                        } else {
                            // Only the empty string is false; any other object, a JSON object or
                            // array included, is true.
                            a = !(e instanceof String) || ((String) e).length() > 0;
                        }
                        if (a) {
                            coll.add(e);
                        }
                    }
                    // A limit of -1 means no truncation, so the "..." marker is never written.
                    String housePart = CollectionsKt.joinToString(coll, "/", "", "", -1, "...", new JsStringTransform(0));
                    Object letter = JsonFields.optValue("cisloOrientacniPismeno", s0);
                    // The orientation letter is appended directly after the numbers, with no
                    // separator.
                    String letter2 = JsonUtils.isTruthy(letter)
                            ? JsonUtils.toJsString(JsonFields.optValue("cisloOrientacniPismeno", s0))
                            : "";
                    String street = new StringBuilder().append(housePart).append(letter2).toString();
                    // first non-empty of street, district and municipality name
                    String[] keys = {"nazevUlice", "nazevCastiObce", "nazevObce"};
                    int keyIndex = 0;
                    Object part1;
                    while (true) {
                        // When no key is truthy, the raw nazevObce value is taken anyway; the
                        // filter below drops it if it is empty or null.
                        if (keyIndex >= 3) {
                            part1 = JsonFields.optValue(keys[2], s0);
                            break;
                        }
                        String k = keys[keyIndex];
                        Object v = JsonFields.optValue(k, s0);
                        boolean a2;
                        if (v == null || v.equals(JSONObject.NULL)) {
                            a2 = false;
                        } else if (v instanceof Boolean) {
                            a2 = (Boolean) v;
                        } else if (v instanceof Number) {
                            double d3 = ((Number) v).doubleValue();
                            a2 = (d3 != 0.0d) && !Double.isNaN(d3);
                        } else {
                            a2 = !(v instanceof String) || ((String) v).length() > 0;
                        }
                        if (a2) {
                            part1 = JsonFields.optValue(k, s0);
                            break;
                        }
                        keyIndex++;
                    }
                    // Place name and house part are kept only if truthy and non-blank after
                    // trimming, then joined with one space.
                    Iterable el2 = CollectionsKt.listOf(new Object[]{part1, street});
                    ArrayList coll2 = new ArrayList();
                    for (Object item : el2) {
                        if (JsonUtils.isTruthy(item)
                                && JsonUtils.trimWhitespace(JsonUtils.toJsString(item)).length() > 0) {
                            coll2.add(item);
                        }
                    }
                    String streetFull = CollectionsKt.joinToString(coll2, " ", "", "", -1, "...", new JsStringTransform(1));
                    // When both parts are dropped, the text before the first comma of
                    // textovaAdresa is used: the whole text if it has no comma, or an empty string
                    // if the field is falsy.
                    if (streetFull.length() == 0) {
                        Object textova = JsonFields.optValue("textovaAdresa", s0);
                        String address = JsonUtils.isTruthy(textova)
                                ? JsonUtils.toJsString(JsonFields.optValue("textovaAdresa", s0))
                                : "";
                        streetFull = (String) StringsKt.split(address, new String[]{","}, false, 0).get(0);
                    }
                    // Holds the nazevObce value, used as the first part of the city.
                    Object cisloOboj = JsonFields.optValue("nazevObce", s0);
                    Object m = JsonFields.optValue("nazevMestskeCastiObvodu", s0);
                    Object c;
                    if (!JsonUtils.isTruthy(m)) {
                        c = "";
                    } else {
                        String m2 = JsonUtils.toJsString(m);
                        // A null municipality is compared as the text "undefined".
                        String str = cisloOboj == null ? "undefined" : JsonUtils.toJsString(cisloOboj);
                        // c stays empty unless m is truthy and Intrinsics.areEqual returns false for the two
                        // strings.
                        c = Intrinsics.areEqual(m2, str) ? "" : m;
                    }
                    Iterable el3 = CollectionsKt.listOf(new Object[]{cisloOboj, c});
                    ArrayList coll3 = new ArrayList();
                    for (Object e3 : el3) {
                        boolean a4;
                        if (e3 == null || e3.equals(JSONObject.NULL)) {
                            a4 = false;
                        } else if (e3 instanceof Boolean) {
                            a4 = (Boolean) e3;
                        } else if (e3 instanceof Number) {
                            double d4 = ((Number) e3).doubleValue();
                            a4 = (d4 != 0.0d) && !Double.isNaN(d4);
                        } else {
                            a4 = !(e3 instanceof String) || ((String) e3).length() > 0;
                        }
                        if (a4) {
                            coll3.add(e3);
                        }
                    }
                    // Municipality first, then the differing district, joined with a spaced en
                    // dash; falsy parts are left out.
                    String cityFull = CollectionsKt.joinToString(coll3, " \u2013 ", "", "", -1, "...", new JsStringTransform(2));
                    Object psc = JsonFields.optValue("psc", s0);
                    String zip;
                    if (!JsonUtils.isTruthy(psc)) {
                        zip = "";
                    } else {
                        String pscText = JsonUtils.toJsString(psc);
                        // Text of exactly five digits gets a space after the third, e.g. "11000"
                        // becomes "110 00"; any other text is left as it is.
                        Pattern p2 = Pattern.compile("^(\\d{3})(\\d{2})$");
                        zip = p2.matcher(pscText).replaceAll("$1 $2");
                    }
                    JSONObject put = new JSONObject().put("ico", ico);
                    Object dic = j.opt("dic");
                    if (!JsonUtils.isTruthy(dic)) {
                        // A falsy dic becomes an empty string, so the key is always present.
                        dic = "";
                    }
                    JSONObject put2 = put.put("dic", dic);
                    Object businessName = j.opt("obchodniJmeno");
                    if (!JsonUtils.isTruthy(businessName)) {
                        businessName = obj;
                    }
                    // The result always carries all six keys: ico, dic, name, street, city and
                    // zip.
                    JSONObject put3 = put2.put("name", businessName).put("street", streetFull).put("city", cityFull).put("zip", zip);
                    return put3;
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            case 1:
                try {
                    ResultKt.throwOnFailure(invokeSuspendResult);
                    Object cityArg = JsonUtils.getOrNull(args, 0);
                    String city = JsonUtils.toJsString(cityArg);
                    // The city text is appended to the query unencoded, so only values the
                    // CityRegistry matcher accepts are sent.
                    if (!CityRegistry.matcher.matches(city)) {
                        ExceptionThrower.report("Nezn\u00e1m\u00e9 m\u011bsto.");
                        return null;
                    }
                    HttpURLConnection httpURLConnection;
                    try {
                        // openConnection does not connect yet, so this catch covers only URL
                        // building and setup errors.
                        String urlStr = "https://backend.example/api/taxi.php?city=".concat(city);
                        URLConnection urlConnection = new URL(urlStr).openConnection();
                        httpURLConnection = (HttpURLConnection) urlConnection;
                        httpURLConnection.setConnectTimeout(15000);
                        httpURLConnection.setReadTimeout(15000);
                        httpURLConnection.setUseCaches(false);
                        // Redirects are not followed, so a 3xx returns as its own status and fails
                        // the exact-200 check below.
                        httpURLConnection.setInstanceFollowRedirects(false);
                        httpURLConnection.setRequestProperty("Accept", "application/json");
                    } catch (Exception e) {
                        ExceptionThrower.report("bez p\u0159ipojen\u00ed k internetu");
                        return null;
                    }
                    JSONObject result;
                    try {
                        int status;
                        try {
                            // Network failures first appear here and become BackupException; the
                            // outer finally still disconnects.
                            status = httpURLConnection.getResponseCode();
                        } catch (Exception e) {
                            throw new BackupException("bez p\u0159ipojen\u00ed k internetu", 0);
                        }
                        // Only exactly 200 is accepted; 404 yields the unsupported-city message
                        // and any other status includes its number.
                        if (status != 200) {
                            throw new BackupException(
                                    status == 404 ? "m\u011bsto zat\u00edm nen\u00ed podporovan\u00e9" : "web neodpov\u011bd\u011bl (" + status + ')',
                                    0
                            );
                        }
                        InputStream inputStream = httpURLConnection.getInputStream();
                        String str2;
                        try {
                            byte[] read = ByteStreamsKt.readBytes(inputStream);
                            // The limit is 2 MiB (2097152 bytes) and is checked after the whole
                            // body is in memory; throwing inside the try lets closeFinally close
                            // the stream.
                            if (read.length > 2097152) {
                                throw new BackupException("odpov\u011b\u010f webu je p\u0159\u00edli\u0161 velk\u00e1", 0);
                            }
                            Charset charset2 = Charsets.UTF_8;
                            str2 = new String(read, charset2);
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(inputStream, t);
                            throw t;
                        }
                        inputStream.close();
                        try {
                            // result is returned only after the finally block has disconnected.
                            result = new JSONObject(str2);
                        } catch (Exception e) {
                            throw new BackupException("web vr\u00e1til neplatn\u00e1 data", 0);
                        }
                    } finally {
                        httpURLConnection.disconnect();
                    }
                    return result;
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            default:
                try {
                    ResultKt.throwOnFailure(invokeSuspendResult);
                    // A missing or non-object first argument becomes an empty object, so every
                    // field falls back to its default.
                    Object firstArg = args.length() > 0 ? args.opt(0) : null;
                    if (!(firstArg instanceof JSONObject)) {
                        firstArg = null;
                    }
                    JSONObject params = (JSONObject) firstArg;
                    if (params == null) {
                        params = new JSONObject();
                    }
                    // A true shot flag is refused with a report before any request is sent.
                    if (params.optBoolean("shot", false)) {
                        ExceptionThrower.report("Sn\u00edmek okna jde p\u0159ilo\u017eit jen na po\u010d\u00edta\u010di.");
                        return null;
                    }
                    Object categoryValue = params.opt("category");
                    Object msgValue = params.opt("message");
                    // A non-string message counts as empty and so fails the length check.
                    String msg0 = msgValue instanceof String ? (String) msgValue : "";
                    // trim whitespace from both ends
                    int start = 0;
                    int end = msg0.length() - 1;
                    boolean started = false;
                    // Two phases: start advances past leading whitespace until the first other
                    // character sets started, then end moves back. Example "  ab  ": start stops
                    // at 2, end at 3, giving "ab". An all-whitespace text ends with start one past
                    // end, giving "".
                    while (start <= end) {
                        boolean c3 = JsonUtils.isWhitespace(msg0.charAt(started ? end : start));
                        if (!started) {
                            if (c3) {
                                start++;
                            } else {
                                started = true;
                            }
                        } else if (!c3) {
                            break;
                        } else {
                            end--;
                        }
                    }
                    String msg = msg0.subSequence(start, end + 1).toString();
                    // Lengths are counted in UTF-16 chars after trimming, so between 10 and 1000
                    // chars is accepted.
                    if (msg.length() < 10) {
                        ExceptionThrower.report("Popi\u0161te probl\u00e9m aspo\u0148 10 znak\u016f.");
                        return null;
                    }
                    if (msg.length() > 1000) {
                        ExceptionThrower.report("Popis m\u016f\u017ee m\u00edt nejv\u00fd\u0161 1000 znak\u016f.");
                        return null;
                    }
                    String category = "other";
                    if (categoryValue instanceof String) {
                        // A category not contained in AppInfo.categories is sent as "other".
                        category = AppInfo.categories.contains(categoryValue) ? (String) categoryValue : "other";
                    }
                    String uuid = UUID.randomUUID().toString();
                    // The UUID's 32 hex digits without dashes keep the boundary unique per
                    // request.
                    String boundary = "----DigitalBusiness".concat(StringsKt.replace(uuid, "-", "", false));
                    // The five fields are always sent in this order, with an empty username.
                    Duo[] fields = new Duo[5];
                    fields[0] = new Duo("message", msg);
                    fields[1] = new Duo("category", category);
                    fields[2] = new Duo("app", "Digital Business 2.0.0 (Android)");
                    String device = AppInfo.deviceInfo();
                    fields[3] = new Duo("device", device);
                    fields[4] = new Duo("username", "");
                    List records = CollectionsKt.listOf(fields);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    for (Duo field : (List<Duo>) records) {
                        String fname = (String) field.first;
                        String fval = (String) field.second;
                        // Each part is "--boundary", CRLF, the header, a blank line, then the
                        // value followed by CRLF. Names and values are written unescaped as UTF-8
                        // bytes of charset Charsets.UTF_8.
                        String headerLine = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fname + "\"\r\n\r\n";
                        Charset charset3 = Charsets.UTF_8;
                        byte[] headerBytes = headerLine.getBytes(charset3);
                        stream.write(headerBytes);
                        byte[] valBytes = fval.getBytes(charset3);
                        stream.write(valBytes);
                        byte[] crlf = "\r\n".getBytes(charset3);
                        stream.write(crlf);
                    }
                    // The closing delimiter ends the multipart body after the last field's CRLF.
                    String closing = FormatUtils.concat("--", boundary, "--\r\n");
                    byte[] closingBytes = closing.getBytes(Charsets.UTF_8);
                    stream.write(closingBytes);
                    byte[] payload = stream.toByteArray();
                    int code2;
                    try {
                        String urlStr2 = new StringBuilder().append("https://backend.example").append("/api/feedback.php").toString();
                        URLConnection conn = new URL(urlStr2).openConnection();
                        HttpURLConnection hc = (HttpURLConnection) conn;
                        try {
                            hc.setRequestMethod("POST");
                            hc.setConnectTimeout(15000);
                            hc.setReadTimeout(20000);
                            hc.setUseCaches(false);
                            hc.setInstanceFollowRedirects(false);
                            hc.setDoOutput(true);
                            hc.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                            hc.setRequestProperty("Accept", "application/json");
                            // The exact payload length fixes Content-Length and streams the body
                            // unbuffered; it has to be set before getOutputStream.
                            hc.setFixedLengthStreamingMode(payload.length);
                            OutputStream out = hc.getOutputStream();
                            try {
                                out.write(payload);
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(out, t);
                                throw t;
                            }
                            out.close();
                            // Only the status is read after the body is written; the response body
                            // is ignored.
                            code2 = hc.getResponseCode();
                        } finally {
                            hc.disconnect();
                        }
                    } catch (Exception e) {
                        // Any exception during setup, writing or reading the status, timeouts
                        // included, is reported as being offline.
                        ExceptionThrower.report("Bez p\u0159ipojen\u00ed k internetu. Hl\u00e1\u0161en\u00ed se neodeslalo \u2013 zkuste to, a\u017e budete online.");
                        return null;
                    }
                    // 429 is reported as sending too often; other non-2xx codes throw, and any 2xx
                    // returns Boolean.TRUE.
                    if (code2 == 429) {
                        ExceptionThrower.report("Odes\u00edl\u00e1te hl\u00e1\u0161en\u00ed moc \u010dasto. Zkuste to pros\u00edm za hodinu.");
                        return null;
                    }
                    if (!(200 <= code2 && code2 < 300)) {
                        throw new BackupException(
                                FormatUtils.formatError(code2, "Hl\u00e1\u0161en\u00ed se nepoda\u0159ilo odeslat (chyba serveru ", "). Zkuste to pozd\u011bji."),
                                0
                        );
                    }
                    return Boolean.TRUE;
                } catch (Throwable t) {
                    throw rethrow(t);
                }
        }
    }
}
