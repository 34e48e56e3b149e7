package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.sync.Mutex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sync client for the desktop version on the local network. Its config (JSON under "sync" in the
 * "propojeni" preferences) holds the pairing key sealed with the keystore, the desktop's addresses
 * and the sync marks; instead of an own pairing it may use a link shared by the maker's apps
 * ("linkPick"). One sync pass is a SyncJob; generation counts up on stop and unpair, which cancels a pass.
 */
public final class LinkClient {
    public final ContentInfoWrapper prefs;
    public final Context context;
    public final Lazy<DataStore> store;
    public final Mutex lock;
    public final LinkStore hub;
    /** The links shared by the maker's apps, or null where that is not supported. */
    public final LinkStore linkStore;
    public final LanState lan;
    public final Set<String> linkSyncedIds = ConcurrentHashMap.newKeySet();
    public volatile int generation;
    public volatile Job pairingJob;
    private final Function0 clock;
    private final Function0 deviceName;
    private final Function1 onSyncChanged;
    private final Function1 onDataChanged;
    private final KeystoreCipher keys = new KeystoreCipher("de_link");

    public LinkClient(ContentInfoWrapper prefs, Function0 context, Lazy<DataStore> store, Mutex lock, Function0 clock,
                      Function0 deviceName, Function1 onSyncChanged, LinkStore hub, Function1 onDataChanged, ProviderBundle providers) {
        this.prefs = prefs;
        this.context = (Context) context.invoke();
        this.store = store;
        this.lock = lock;
        this.clock = clock;
        this.deviceName = deviceName;
        this.onSyncChanged = onSyncChanged;
        this.hub = hub;
        this.onDataChanged = onDataChanged;
        this.linkStore = providers != null ? (LinkStore) ((Function0) providers.first).invoke() : null;
        this.lan = new LanState(this.context);
    }

    private SharedPreferences preferences() {
        return (SharedPreferences) prefs.handler;
    }

    public long clock() {
        return ((Number) clock.invoke()).longValue();
    }

    public String deviceName() {
        return String.valueOf(deviceName.invoke());
    }

    /** This app's version, which the desktop is told. */
    public String revision() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject loadConfig() {
        try {
            return new JSONObject(preferences().getString("sync", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Stores the config; the page hears that the sync state changed and the reverse hub follows it. */
    public void saveConfig(JSONObject cfg) {
        preferences().edit().putString("sync", cfg.toString()).apply();
        onSyncChanged.invoke(Unit.INSTANCE);
        hub.startSyncRefresh();
    }

    /** The own pairing key, or null when there is none or it cannot be unsealed. */
    public byte[] decryptKey(JSONObject cfg) {
        String sealed = cfg.optString("key");
        if (sealed.isEmpty()) return null;
        try {
            return keys.decode(CryptoUtil.base64UrlDecode(sealed));
        } catch (Exception e) {
            return null;
        }
    }

    /** The config, the key in use and the shared link in use (only without an own pairing). */
    public BiometricManagerWrapper loadLinkSnapshot() {
        JSONObject cfg = loadConfig();
        byte[] key = decryptKey(cfg);
        LinkRecord link = null;
        String pick = preferences().getString("linkPick", null);
        if (cfg.optString("key").isEmpty() && linkStore != null && pick != null) {
            try {
                link = linkStore.find(pick);
            } catch (RuntimeException e) {
                link = null;
            }
            if (link != null && link.excludedApps.contains((String) linkStore.pairingKey)) link = null;
        }
        return new BiometricManagerWrapper(cfg, key != null ? key : link != null ? link.keyBytes() : null, link);
    }

    /** Whether there is a pairing to keep the reverse hub running for. */
    public boolean isPaired() {
        return loadLinkSnapshot().keyBytes != null;
    }

    /** The deletions from the desktop held for the user: how many, and how many per collection. */
    public JSONObject buildPendingSummary(JSONObject cfg) {
        JSONArray pending = cfg.optJSONArray("pending");
        JSONObject perCollection = new JSONObject();
        int count = pending != null ? pending.length() : 0;
        try {
            for (int i = 0; i < count; i++) {
                String c = pending.optJSONObject(i) != null ? pending.optJSONObject(i).optString("c") : "";
                perCollection.put(c, perCollection.optInt(c) + 1);
            }
            return new JSONObject().put("count", count).put("collections", perCollection);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The desktop refused the shared link's key: the pass ends "denied" with its reason. */
    public JSONObject handleDenied(LinkRecord link, String detail, JSONObject cfg, int generation) throws JSONException {
        cfg.put("lastReason", detail != null ? detail : "");
        return buildResult(this, "denied", cfg, generation);
    }

    /** Ends a pass that did not sync: the attempt is recorded unless the client moved on meanwhile. */
    public static JSONObject buildResult(LinkClient client, String result, JSONObject cfg, int generation) throws JSONException {
        if (client.generation == generation) {
            client.saveConfig(cfg.put("lastAttemptAt", client.clock()).put("lastResult", result));
        }
        return new JSONObject().put("result", result).put("changed", false);
    }

    /** The remembered desktop addresses that are private or loopback. */
    public static List<String> knownAddresses(JSONObject cfg) {
        List<String> out = new ArrayList<>();
        JSONArray addrs = cfg.optJSONArray("addrs");
        for (int i = 0; addrs != null && i < addrs.length(); i++) {
            String addr = addrs.optString(i);
            if (CryptoUtil.isLocalAddress(addr)) out.add(addr);
        }
        return out;
    }

    /** Where a link's desktop is reached: its id and addresses, as a config for probeRoute. */
    public JSONObject buildLinkObject(LinkRecord link) throws JSONException {
        return new JSONObject().put("desktopId", link.desktop().id).put("addrs", new JSONArray(link.desktop().ips));
    }

    /**
     * The route to the desktop: the first remembered address (private or loopback) that takes a TCP
     * connection on its port, else a reverse route the desktop opened to the hub's listener, else null.
     */
    public static Object probeRoute(LinkClient client, JSONObject cfg, byte[] key) {
        int port = cfg.optInt("port") > 0 ? cfg.optInt("port") : DESKTOP_PORT;
        for (String addr : knownAddresses(cfg)) {
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress(addr, port), 1500);
                return new InetSocketAddress(addr, port);
            } catch (IOException unreachable) {
            }
        }
        PairedConnection back = client.hub != null && client.hub.linksFile instanceof TransportState
                ? ((TransportState) client.hub.linksFile).route(cfg.optString("desktopId")) : null;
        return back != null ? new ReverseRoute(back) : null;
    }

    public static SyncReply request(LinkClient client, Object route, byte[] key, JSONObject body, int timeoutMs) throws IOException {
        return client.upload(route, key, body, new byte[0], timeoutMs);
    }

    /**
     * One encrypted request, POST /sync: a DBS1 frame ("DBS1", the 8-byte key id, a 12-byte IV, then
     * AES-256-GCM under the derived key of the JSON head and the data, each with a 4-byte length).
     * The reply is framed the same way and also binds the request's IV. HTTP errors throw
     * SyncHttpException (403: the desktop does not accept the key); a reply that does not open throws
     * an IOException whose message starts with "remote:".
     */
    public SyncReply upload(Object route, byte[] key, JSONObject head, byte[] data, int timeoutMs) throws IOException {
        byte[] iv = new byte[12];
        CryptoUtil.random.nextBytes(iv);
        byte[] frame = CollectionUtils.concat(CollectionUtils.concat(frameHead(key), iv), gcm(true, key, iv, frameHead(key), CryptoUtil.lengthPrefixConcat(head.toString(), data)));
        return unpack(openReply(key, call(null, route, "POST /sync", frame, timeoutMs), iv));
    }

    /** Offers this pairing to the desktop as a link the maker's apps share; a failed offer is tried again next pass. */
    public LinkOffer offerLink(Object route, byte[] key) {
        try {
            JSONObject reply = request(this, route, key, new JSONObject().put("op", "link-offer").put("lv", 1).put("app", linkStore.pairingKey), 10000).json;
            return new LinkOffer(reply.optString("status"), reply.optString("link", null));
        } catch (Exception e) {
            return new LinkOffer("retry", null);
        }
    }

    /**
     * Pairs with the desktop from its code: the QR code's JSON {"addrs", "port", "pub", "code"} or the
     * typed "address[:port] CODE" (the desktop's public key is then fetched with GET /pair). A fresh
     * P-256 key of the phone and the desktop's give the ECDH secret; HMAC-SHA256 of it under the
     * one-time code is the pairing key. POST /pair carries the phone's public point and a DBS1 frame
     * sealed with that key, so the desktop refuses a wrong code. sync:pairCancel cancels pairingJob,
     * which closes the connection in use.
     */
    public JSONObject pair(JSONObject request) {
        CompletableJob job = JobKt.Job(null);
        pairingJob = job;
        int started = generation;
        try {
            JSONObject code = parsePairingCode(request.optString("code", request.optString("text")));
            String otp = code != null ? code.optString("code").replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT) : "";
            if (otp.isEmpty()) throw new BackupException("Kód pro spárování není platný.");
            if (knownAddresses(code).isEmpty()) throw new BackupException("Počítač musí být ve stejné místní síti (soukromá adresa IPv4).");
            Object route = probeRoute(this, code.put("desktopId", ""), null);
            if (!(route instanceof InetSocketAddress)) throw new BackupException("Počítač se v síti nenašel. Telefon a počítač musí být ve stejné síti a aplikace na počítači spuštěná.");
            String pub = code.has("pub") ? code.optString("pub") : new JSONObject(new String(call(job, route, "GET /pair", new byte[0], 15000), StandardCharsets.UTF_8)).optString("pub");
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair own = generator.generateKeyPair();
            ECPoint point = ((ECPublicKey) own.getPublic()).getW();
            byte[] ownPoint = CollectionUtils.concat(CollectionUtils.concat(new byte[]{4}, CryptoUtil.toFixed32Bytes(point.getAffineX())), CryptoUtil.toFixed32Bytes(point.getAffineY()));
            byte[] key = CryptoUtil.hmacSha256(otp.getBytes(StandardCharsets.UTF_8), CryptoUtil.ecdhSecret(own.getPrivate(), CryptoUtil.base64UrlDecode(pub)));
            JSONObject device = new JSONObject().put("id", store.getValue().deviceId).put("name", deviceName()).put("rev", revision());
            byte[] iv = new byte[12];
            CryptoUtil.random.nextBytes(iv);
            byte[] plain = CryptoUtil.lengthPrefixConcat(new JSONObject().put("op", "pair").put("device", device).toString(), new byte[0]);
            byte[] frame = CollectionUtils.concat(CollectionUtils.concat(frameHead(key), iv), gcm(true, key, iv, frameHead(key), plain));
            JSONObject desktop = unpack(openReply(key, call(job, route, "POST /pair", CollectionUtils.concat(ownPoint, frame), 15000), iv)).json.getJSONObject("desktop");
            if (job.isCancelled() || generation != started) throw new BackupException("Párování bylo zrušeno.");
            Set<String> addrs = new LinkedHashSet<>();
            addrs.add(((InetSocketAddress) route).getHostString());
            addrs.addAll(knownAddresses(desktop));
            saveConfig(new JSONObject().put("key", CryptoUtil.encodeBase64Url(keys.encode(key))).put("desktopId", desktop.optString("id"))
                    .put("desktopName", desktop.optString("name")).put("addrs", new JSONArray(addrs)).put("port", ((InetSocketAddress) route).getPort())
                    .put("linkOffer", linkStore != null).put("pairedAt", clock()));
            return new JSONObject().put("paired", true).put("desktopName", desktop.optString("name"));
        } catch (BackupException e) {
            throw e;
        } catch (SyncHttpException e) {
            throw new BackupException(e.status == 403 ? "Kód nesouhlasí nebo už neplatí. Na počítači zobrazte nový kód." : "Počítač párování odmítl: " + e.detail);
        } catch (Exception e) {
            throw new BackupException(job.isCancelled() ? "Párování bylo zrušeno." : "Spárování se nepodařilo: " + e.getMessage());
        } finally {
            if (pairingJob == job) pairingJob = null;
            job.complete();
        }
    }

    /** The port the desktop listens on when its config names none. */
    public static final int DESKTOP_PORT = 47800;

    /** The pairing code as JSON: the QR code's text as it is, or the typed "address[:port] CODE"; null when neither. */
    private static JSONObject parsePairingCode(String text) {
        Matcher typed = Pattern.compile("^([0-9.]+)(?::(\\d{1,5}))?[\\s/]+([A-Za-z0-9 -]+)$").matcher(text.trim());
        try {
            if (typed.matches()) {
                return new JSONObject().put("addrs", new JSONArray().put(typed.group(1))).put("code", typed.group(3))
                        .put("port", typed.group(2) != null ? Integer.parseInt(typed.group(2)) : DESKTOP_PORT);
            }
            return new JSONObject(text.trim());
        } catch (JSONException e) {
            return null;
        }
    }

    /** "DBS1" and the key id: how every frame under this key starts (and its GCM additional data). */
    private static byte[] frameHead(byte[] key) {
        return CollectionUtils.concat(CryptoUtil.MAGIC_PREFIX, CryptoUtil.deriveKeys(key).keyId);
    }

    private static byte[] gcm(boolean seal, byte[] key, byte[] iv, byte[] aad, byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(seal ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtil.deriveKeys(key).encryptionKey, "AES"), new GCMParameterSpec(128, iv));
            cipher.updateAAD(aad);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException("remote: the reply does not open with the pairing key", e);
        }
    }

    /** Opens the desktop's DBS1 reply to the request sent with requestIv. */
    private static byte[] openReply(byte[] key, byte[] frame, byte[] requestIv) throws IOException {
        byte[] head = frameHead(key);
        if (frame.length < 40 || !Arrays.equals(Arrays.copyOf(frame, 12), head)) throw new IOException("remote: not a sealed reply");
        return gcm(false, key, Arrays.copyOfRange(frame, 12, 24), CollectionUtils.concat(head, requestIv), Arrays.copyOfRange(frame, 24, frame.length));
    }

    /** Splits opened bytes into the JSON and the raw body (each preceded by its 4-byte length). */
    private static SyncReply unpack(byte[] plain) throws IOException {
        try {
            ByteBuffer parts = ByteBuffer.wrap(plain);
            byte[] json = new byte[parts.getInt()];
            parts.get(json);
            byte[] body = new byte[parts.getInt()];
            parts.get(body);
            return new SyncReply(new JSONObject(new String(json, StandardCharsets.UTF_8)), body);
        } catch (RuntimeException | JSONException e) {
            throw new IOException("remote: malformed reply", e);
        }
    }

    /**
     * One HTTP exchange over the route: a new connection to the address (closed when job is
     * cancelled), or the reverse connection, used by one request at a time and closed when it fails.
     */
    private static byte[] call(Job job, Object route, String request, byte[] body, int timeoutMs) throws IOException {
        if (route instanceof ReverseRoute) {
            Socket channel = ((ReverseRoute) route).connection.channel;
            synchronized (channel) {
                try {
                    return exchange(channel, request, body, timeoutMs);
                } catch (IOException e) {
                    channel.close();
                    throw e;
                }
            }
        }
        try (Socket socket = new Socket()) {
            if (job != null) job.invokeOnCompletion(cause -> {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                return Unit.INSTANCE;
            });
            socket.connect((InetSocketAddress) route, 3000);
            return exchange(socket, request, body, timeoutMs);
        }
    }

    /** Writes one HTTP/1.1 request and reads the reply's body (Content-Length); a status other than 200 throws SyncHttpException. */
    private static byte[] exchange(Socket socket, String request, byte[] body, int timeoutMs) throws IOException {
        socket.setSoTimeout(timeoutMs);
        OutputStream out = socket.getOutputStream();
        out.write((request + " HTTP/1.1\r\nHost: dbsync\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
        InputStream in = socket.getInputStream();
        String[] status = readLine(in).split(" ");
        int length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        if (length < 0 || length > 64 << 20) throw new IOException("remote: reply too large");
        byte[] reply = new byte[length];
        new DataInputStream(in).readFully(reply);
        if (status.length < 2 || !status[1].equals("200")) {
            throw new SyncHttpException(status.length > 1 && status[1].matches("\\d{3}") ? Integer.parseInt(status[1]) : 0, new String(reply, StandardCharsets.UTF_8));
        }
        return reply;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException("the desktop closed the connection");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    /** One sync pass; the page hears "data" when it changed local records. */
    public synchronized JSONObject syncNow() throws InterruptedException {
        JSONObject result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new SyncJob(this));
        if (result.optBoolean("changed")) onDataChanged.invoke(Unit.INSTANCE);
        return result;
    }

    /** Cancels a pass or a pairing in progress. */
    public void stop() {
        generation++;
        Job job = pairingJob;
        if (job != null) job.cancel(null);
    }

    /** Forgets the own pairing and the link in use. */
    public void reset() {
        stop();
        preferences().edit().remove("sync").remove("linkPick").apply();
        onSyncChanged.invoke(Unit.INSTANCE);
        hub.startSyncRefresh();
    }

    /** The link in use changed: the page and the reverse hub follow. */
    public void refreshLink() {
        onSyncChanged.invoke(Unit.INSTANCE);
        hub.startSyncRefresh();
    }

    /** The search for the desktop's route: refresh() starts it over after the link in use changed (refreshLink). */
    public final Discovery discovery = new Discovery();

    public final class Discovery {
        public void refresh() {
            refreshLink();
        }
    }

    /** Unpairs: the desktop is told when it can be reached, then the pairing is forgotten here. */
    public Boolean unpair() {
        BiometricManagerWrapper snapshot = loadLinkSnapshot();
        if (snapshot.keyBytes != null && snapshot.link == null) {
            try {
                request(this, probeRoute(this, snapshot.state, snapshot.keyBytes), snapshot.keyBytes, new JSONObject().put("op", "unpair"), 5000);
            } catch (Exception unreachable) {
            }
        }
        reset();
        return Boolean.TRUE;
    }

    /** Removes a link everywhere (UpdateDownloadTask kind 2), then tells the siblings. */
    public Object removeLink(String linkId) {
        Object result = new UpdateDownloadTask(this, linkId, null, 2).invokeSuspend(Unit.INSTANCE);
        LinkHub.notifyChanged(context);
        return result;
    }

    /**
     * Answers the offer of a shared link to the same desktop: accepted, the link replaces the own
     * pairing (the sync marks stay, it is the same desktop); declined, it is not offered again.
     */
    public Boolean adopt(String linkId, boolean accept) throws InterruptedException {
        if (!accept) {
            prefs.putString("linkDupNo:".concat(linkId), "1");
            onSyncChanged.invoke(Unit.INSTANCE);
            return Boolean.FALSE;
        }
        LinkRecord link = linkStore != null ? linkStore.find(linkId) : null;
        if (link == null) throw new BackupException("Propojení se nenašlo.");
        if (linkStore.updateLinks(new LinkUpdate(new LinkChange(linkId, true), linkStore, 0))) LinkHub.notifyChanged(context);
        stop();
        JSONObject cfg = loadConfig();
        cfg.remove("key");
        prefs.putString("linkPick", linkId);
        saveConfig(cfg);
        return Boolean.TRUE;
    }

    /**
     * Settles the held deletions: applied, the desktop's deletions are made here; declined, the
     * records are stamped anew so the next pass sends them back to the desktop.
     */
    public JSONObject resolve(boolean apply) {
        try {
            return resolveHeld(apply);
        } catch (Exception e) {
            throw LinkClient.<RuntimeException>sneakyThrow(e);
        }
    }

    private JSONObject resolveHeld(boolean apply) throws Exception {
        JSONObject cfg = loadConfig();
        JSONArray pending = cfg.optJSONArray("pending");
        if (pending != null && pending.length() > 0) {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (Function2<CoroutineScope, Continuation<? super Object>, Object>) (scope, cont) -> lock.lock(null, cont));
            try {
                DataStore data = store.getValue();
                if (apply) {
                    data.applyMergeResult(SyncMerger.mergeSyncPayload(data.data, new JSONObject().put("tombstones", pending),
                            data.deviceId, clock(), null, "lww", true));
                } else {
                    for (int i = 0; i < pending.length(); i++) {
                        JSONObject held = pending.getJSONObject(i);
                        JSONArray records = data.collection(held.optString("c"));
                        for (int r = 0; r < records.length(); r++) {
                            Object id = records.getJSONObject(r).opt("id");
                            if (DataStore.idEquals(id, held.opt("id"))) data.upsert(held.optString("c"), new JSONObject().put("id", id));
                        }
                    }
                }
            } finally {
                lock.unlock(null);
            }
            cfg.remove("pending");
            saveConfig(cfg);
            onDataChanged.invoke(Unit.INSTANCE);
        }
        return buildPendingSummary(cfg);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
