/*
 * A single instance holds all state in one JSON tree of maps and lists; the accepting loop in
 * main, the dialer thread and the stdin command thread each reach it through methods run under
 * that instance's lock, and save writes it to a temporary file that then replaces
 * desktop-sync.json. Each connection, inbound or dialed to a phone, goes through serve, which
 * parses HTTP and passes each request to handle; handle routes it to pair or to op after opening
 * the sealed frame with the pairing's key. Each local change and each merged phone change takes a
 * new number from the data's sync.seq counter, and sync returns every record, tombstone and
 * setting numbered above the phone's mark.
 */
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the desktop version of Digital Business: the other end of the phone's sync on the local
 * network (LinkClient, SyncJob and the reverse hub of the app). JDK only, no package:
 * {@code java stubs/servers/DesktopSync.java [folder] [port]} (folder "desktop-sync", port 47800). It listens on
 * 127.0.0.1 only, keeps its records in folder/desktop-sync.json (merged with the rules of the app's
 * SyncMerger) and attachments in folder/files/SHA256. It prints the one-time pairing code to type on the
 * phone ("127.0.0.1:47800 ABCDE-FGHJK") and writes the QR code's text to folder/pairing-qr.txt; with zxing's core
 * jar on the class path also the QR image folder/pairing-qr.png (the JDK alone has no QR encoder).
 *
 * Protocol (HTTP/1.1 with Content-Length): GET /pair answers {"pub", "name"}; POST /pair takes the phone's P-256
 * point (65 bytes) and a DBS1 frame sealed with HMAC-SHA256(code, ECDH secret); POST /sync takes DBS1 frames
 * ("DBS1", key id, IV, AES-256-GCM of a length-prefixed JSON head and data) with ops sync, blob:get, blob:put,
 * unpair, link-offer, link-sync and link-remove; the reply is sealed the same way and binds the request's IV.
 * An unknown or wrong key gets 403. Every 2 s it connects to the phones it knows on port 47811
 * (-DphonePort=…) and sends a DBR1 hello; the phone then sends its requests over that connection.
 *
 * Commands on stdin: add COLLECTION JSON, del COLLECTION ID…|*, attach TRANSACTION-ID FILE, list [COLLECTION],
 * code, forget, resolve apply|keep, quit.
 */
public class DesktopSync {
    static final List<String> COLLECTIONS = Arrays.asList("customers", "invoices", "transactions", "jobs", "trips", "timeEntries", "services", "quotes", "recurring", "bankTx");
    static final List<String> SETTINGS = Arrays.asList("profile", "invoice", "taxiCity", "taxiEvents", "taxDocs");
    static final Pattern ISO = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,3})\\d*)?Z$");
    static final byte[] MAGIC = "DBS1".getBytes(StandardCharsets.US_ASCII);
    static final SecureRandom RANDOM = new SecureRandom();
    static final int PHONE_PORT = Integer.getInteger("phonePort", 47811);

    final File folder;
    final int port;
    final Map<String, Object> state;
    final Set<String> reverse = new HashSet<>();
    KeyPair pairKey;
    String code;
    int attempts;

    static final class Refuse extends Exception {
        final int status;

        Refuse(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    DesktopSync(File folder, int port) throws IOException {
        this.folder = folder;
        this.port = port;
        new File(folder, "files").mkdirs();
        File file = new File(folder, "desktop-sync.json");
        state = file.isFile() ? map(parse(Files.readString(file.toPath()))) : obj("id", newId(), "name", "Desktop (stand-in)", "data", obj(), "pairings", new ArrayList<>(), "held", new ArrayList<>());
        Map<String, Object> d = data(), sync = map(d.get("sync"));
        if (sync == null) d.put("sync", sync = obj("epoch", newId(), "seq", 0L, "clock", "2000-01-01T00:00:00.000Z"));
        for (String c : COLLECTIONS) d.putIfAbsent(c, new ArrayList<>());
        d.putIfAbsent("tombstones", new ArrayList<>());
        d.putIfAbsent("settings", obj());
        d.putIfAbsent("settingsMeta", obj());
        save();
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "desktop-sync");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 47800;
        DesktopSync desk = new DesktopSync(folder, port);
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        log("Listening on 127.0.0.1:" + port + ", data in " + folder.getAbsolutePath());
        synchronized (desk) {
            desk.newCode();
        }
        daemon(desk::dialer);
        daemon(desk::commands);
        while (true) {
            Socket socket = server.accept();
            daemon(() -> desk.serve(socket, socket.getInetAddress().getHostAddress()));
        }
    }

    static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    static void log(String line) {
        System.out.println(LocalTime.now().withNano(0) + " " + line);
        System.out.flush();
    }

    // ─── Pairing ─────────────────────────────────────────────────────────

    /** A new key pair and one-time code; the typed code and the QR text are printed, the QR text also goes to pairing-qr.txt. */
    void newCode() throws GeneralSecurityException, IOException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        pairKey = generator.generateKeyPair();
        StringBuilder otp = new StringBuilder();
        for (int i = 0; i < 10; i++) otp.append("ABCDEFGHJKMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(31)));
        code = otp.substring(0, 5) + "-" + otp.substring(5);
        attempts = 0;
        ECPoint w = ((ECPublicKey) pairKey.getPublic()).getW();
        byte[] point = concat(new byte[]{4}, fixed32(w.getAffineX()), fixed32(w.getAffineY()));
        String qr = json(obj("dbsync", 1, "name", state.get("name"), "addrs", List.of("127.0.0.1"), "port", port, "pub", b64(point), "code", code));
        Files.writeString(new File(folder, "pairing-qr.txt").toPath(), qr);
        log("Pairing code to type on the phone: 127.0.0.1:" + port + " " + code);
        log("QR code text (also in " + new File(folder, "pairing-qr.txt") + "): " + qr);
        qrImage(qr);
    }

    /** With zxing's core jar on the class path (java -cp core-3.5.3.jar …) the QR code is also drawn to pairing-qr.png. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void qrImage(String text) {
        try {
            Class writer = Class.forName("com.google.zxing.qrcode.QRCodeWriter"), format = Class.forName("com.google.zxing.BarcodeFormat");
            Object matrix = writer.getMethod("encode", String.class, format, int.class, int.class).invoke(writer.getConstructor().newInstance(), text, Enum.valueOf(format, "QR_CODE"), 480, 480);
            Method get = matrix.getClass().getMethod("get", int.class, int.class);
            BufferedImage image = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 480; x++) for (int y = 0; y < 480; y++) image.setRGB(x, y, (Boolean) get.invoke(matrix, x, y) ? 0 : 0xFFFFFF);
            ImageIO.write(image, "png", new File(folder, "pairing-qr.png"));
            log("QR code image: " + new File(folder, "pairing-qr.png"));
        } catch (ReflectiveOperationException | IOException withoutZxing) {
        }
    }

    byte[] pair(byte[] body, String peer) throws Exception {
        if (body.length < 105) throw new Refuse(400, "Chybný požadavek.");
        byte[] key, plain;
        try {
            key = hmac(code.replace("-", "").getBytes(StandardCharsets.UTF_8), ecdh(pairKey.getPrivate(), Arrays.copyOf(body, 65)));
            plain = open(key, Arrays.copyOfRange(body, 65, body.length), null);
        } catch (GeneralSecurityException | RuntimeException e) {
            log("Pairing refused: the code does not match" + (++attempts >= 5 ? "; too many tries, new code" : ""));
            if (attempts >= 5) newCode();
            throw new Refuse(403, "Kód nesouhlasí.");
        }
        Map<String, Object> device = map(map(parse(new String(split(plain)[0], StandardCharsets.UTF_8))).get("device"));
        pairings().removeIf(p -> String.valueOf(map(p).get("phoneId")).equals(String.valueOf(device.get("id"))));
        pairings().add(obj("kid", HexFormat.of().formatHex(derive(key, "dbsync1 kid", 8)), "key", b64(key), "phoneId", device.get("id"),
                "phoneName", device.get("name"), "phoneAddr", peer, "pairedAt", System.currentTimeMillis()));
        save();
        log("Paired with phone \"" + device.get("name") + "\" at " + peer);
        newCode();
        return seal(key, Arrays.copyOfRange(body, 77, 89), obj("desktop", desktop()), new byte[0]);
    }

    static byte[] ecdh(PrivateKey own, byte[] point) throws GeneralSecurityException {
        if (point[0] != 4) throw new GeneralSecurityException("bad point");
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 33)), new BigInteger(1, Arrays.copyOfRange(point, 33, 65)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own);
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, ((ECPrivateKey) own).getParams())), true);
        return agreement.generateSecret();
    }

    // ─── Requests ────────────────────────────────────────────────────────

    /** Serves HTTP requests on a connection (the phone's, or one this program opened to the phone) until it closes. */
    void serve(Socket socket, String peer) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            for (String line; (line = line(in)) != null; ) {
                String[] request = line.split(" ");
                long length = 0;
                for (String header; (header = line(in)) != null && !header.isEmpty(); ) {
                    if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) length = Long.parseLong(header.substring(15).trim());
                }
                if (request.length < 2 || length > 64 << 20) return;
                byte[] body = in.readNBytes((int) length), reply;
                int status = 200;
                try {
                    synchronized (this) {
                        reply = handle(request[0] + " " + request[1], body, peer);
                    }
                } catch (Refuse e) {
                    status = e.status;
                    reply = e.getMessage().getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 500;
                    reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(reply);
                out.flush();
            }
        } catch (IOException | RuntimeException closed) {
        }
    }

    static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return line.length() == 0 ? null : line.toString();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    byte[] handle(String request, byte[] body, String peer) throws Exception {
        if (request.equals("GET /pair")) {
            ECPoint w = ((ECPublicKey) pairKey.getPublic()).getW();
            return json(obj("pub", b64(concat(new byte[]{4}, fixed32(w.getAffineX()), fixed32(w.getAffineY()))), "name", state.get("name"))).getBytes(StandardCharsets.UTF_8);
        }
        if (request.equals("POST /pair")) return pair(body, peer);
        if (!request.equals("POST /sync")) throw new Refuse(404, "Neznámý požadavek.");
        Map<String, Object> pairing = null;
        String kid = body.length >= 40 ? HexFormat.of().formatHex(body, 4, 12) : "";
        for (Object p : pairings()) if (map(p).get("kid").equals(kid) && Arrays.equals(Arrays.copyOf(body, 4), MAGIC)) pairing = map(p);
        if (pairing == null) {
            log("Refused a request from " + peer + ": unknown key");
            throw new Refuse(403, "Počítač tento klíč nezná. Spárujte telefon znovu.");
        }
        byte[] key = Base64.getUrlDecoder().decode((String) pairing.get("key"));
        byte[][] parts;
        try {
            parts = split(open(key, body, null));
        } catch (GeneralSecurityException | RuntimeException e) {
            log("Refused a request from " + peer + ": the key does not match");
            throw new Refuse(403, "Klíč nesouhlasí.");
        }
        pairing.put("phoneAddr", peer);
        Object[] reply = op(pairing, map(parse(new String(parts[0], StandardCharsets.UTF_8))), parts[1]);
        save();
        return seal(key, Arrays.copyOfRange(body, 12, 24), map(reply[0]), (byte[]) reply[1]);
    }

    Object[] op(Map<String, Object> pairing, Map<String, Object> request, byte[] data) throws Exception {
        String op = String.valueOf(request.get("op")), hash = String.valueOf(request.get("hash"));
        Map<String, Object> link = map(pairing.get("link"));
        switch (op) {
            case "sync":
                return new Object[]{sync(pairing, request), new byte[0]};
            case "blob:get":
                if (!hash.matches("[0-9a-f]{64}") || !blob(hash).isFile()) throw new Refuse(404, "Soubor na počítači není.");
                return new Object[]{obj("ok", true), Files.readAllBytes(blob(hash).toPath())};
            case "blob:put":
                if (!hex(sha256(data)).equals(hash)) throw new Refuse(400, "Soubor nesouhlasí se svým otiskem.");
                Files.write(blob(hash).toPath(), data);
                log("Received attachment " + hash.substring(0, 12) + "… (" + data.length + " bytes)");
                return new Object[]{obj("ok", true), new byte[0]};
            case "unpair":
                pairings().remove(pairing);
                log("Phone \"" + pairing.get("phoneName") + "\" unpaired");
                return new Object[]{obj("ok", true), new byte[0]};
            case "link-offer":
                if (link == null) pairing.put("link", link = obj("id", newId(), "origin", request.get("app"), "removed", false, "updatedAt", System.currentTimeMillis()));
                log("Link " + link.get("id") + " accepted for phone \"" + pairing.get("phoneName") + "\"");
                return new Object[]{obj("status", Boolean.TRUE.equals(link.get("removed")) ? "declined" : "accepted", "link", link.get("id")), new byte[0]};
            case "link-sync":
                if (link == null || !link.get("id").equals(request.get("id"))) return new Object[]{obj(), new byte[0]};
                if (Boolean.TRUE.equals(link.get("removed"))) return new Object[]{obj("removed", true), new byte[0]};
                Map<String, Object> phone = obj("id", pairing.get("phoneId"), "name", pairing.get("phoneName"), "ips", List.of());
                Map<String, Object> desk = obj("id", state.get("id"), "name", state.get("name"), "ips", List.of("127.0.0.1"));
                return new Object[]{obj("link", obj("id", link.get("id"), "label", "", "role", "pc", "status", "active", "key", pairing.get("key"), "origin", link.get("origin"),
                        "excluded", List.of(), "primary", phone, "secondary", desk, "updatedAt", link.get("updatedAt"))), new byte[0]};
            case "link-remove":
                byte[] proofKey = hmac(Base64.getUrlDecoder().decode((String) pairing.get("key")), "link proof".getBytes(StandardCharsets.UTF_8));
                String proof = b64(hmac(proofKey, ("link-remove " + request.get("id")).getBytes(StandardCharsets.UTF_8)));
                if (link == null || !link.get("id").equals(request.get("id")) || !proof.equals(request.get("proof"))) throw new Refuse(403, "Odstranění propojení nelze ověřit.");
                link.put("removed", true);
                link.put("updatedAt", System.currentTimeMillis());
                log("Link " + link.get("id") + " removed by the phone");
                return new Object[]{obj("ok", true), new byte[0]};
            default:
                throw new Refuse(400, "Neznámá operace " + op + ".");
        }
    }

    /** One sync: the changes since the phone's mark go back, the phone's changes are merged here. */
    Map<String, Object> sync(Map<String, Object> pairing, Map<String, Object> request) {
        Map<String, Object> d = data(), sync = map(d.get("sync")), device = map(request.get("device")), since = map(request.get("since"));
        if (device != null) pairing.put("phoneName", device.get("name"));
        long from = since != null && sync.get("epoch").equals(since.get("epoch")) ? num(since.get("seq")) : 0;
        Map<String, Object> out = changesSince(d, from), in = map(request.get("changes"));
        Long last = pairing.get("ackSeq") instanceof Number ? num(pairing.get("ackSeq")) : null;
        Map<String, Object> summary = merge(d, in != null ? in : obj(), last, false, System.currentTimeMillis());
        pairing.put("ackSeq", num(sync.get("seq")));
        log("Synced with \"" + pairing.get("phoneName") + "\": sent " + list(out.get("records")).size() + " records, " + list(out.get("tombstones")).size()
                + " deletions; received " + summary + (list(state.get("held")).isEmpty() ? "" : "; held deletions: " + list(state.get("held")).size() + " (resolve apply|keep)"));
        List<Object> need = new ArrayList<>();
        for (Object o : list(d.get("transactions"))) {
            String h = String.valueOf(map(o).get("attachmentHash"));
            if (h.matches("[0-9a-f]{64}") && truthy(map(o).get("attachment")) && !blob(h).isFile() && !need.contains(h)) need.add(h);
        }
        return obj("now", System.currentTimeMillis(), "caps", 2, "seq", sync.get("seq"), "changes", out, "desktop", desktop(), "summary", summary, "needBlobs", need);
    }

    Map<String, Object> desktop() {
        return obj("id", state.get("id"), "name", state.get("name"), "epoch", map(data().get("sync")).get("epoch"), "addrs", List.of("127.0.0.1"), "port", port);
    }

    // ─── Reverse route ───────────────────────────────────────────────────

    /** Keeps a connection open to each known phone's hub (DBR1 hello) and serves the phone's requests on it. */
    void dialer() {
        while (true) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
            List<Map<String, Object>> phones = new ArrayList<>();
            synchronized (this) {
                for (Object p : pairings()) if (map(p).get("phoneAddr") != null && !reverse.contains((String) map(p).get("kid"))) phones.add(map(p));
            }
            for (Map<String, Object> p : phones) {
                String kid = (String) p.get("kid");
                try {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress((String) p.get("phoneAddr"), PHONE_PORT), 1000);
                    byte[] id = Base64.getUrlDecoder().decode((String) state.get("id")), nonce = new byte[16];
                    RANDOM.nextBytes(nonce);
                    byte[] tag = hmac(Base64.getUrlDecoder().decode((String) p.get("key")), "dbsync1 reverse hello".getBytes(StandardCharsets.UTF_8), id, nonce);
                    byte[] phone = sha256(String.valueOf(p.get("phoneId")).getBytes(StandardCharsets.UTF_8));
                    socket.getOutputStream().write(concat("DBR1".getBytes(StandardCharsets.US_ASCII), new byte[]{2}, id, nonce, Arrays.copyOf(phone, 16), new byte[]{1}, Arrays.copyOf(tag, 16)));
                    synchronized (this) {
                        reverse.add(kid);
                    }
                    daemon(() -> {
                        serve(socket, (String) p.get("phoneAddr"));
                        synchronized (this) {
                            reverse.remove(kid);
                        }
                    });
                } catch (IOException unreachable) {
                }
            }
        }
    }

    // ─── Commands ────────────────────────────────────────────────────────

    void commands() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] word = line.trim().split("\\s+", 3);
                try {
                    synchronized (this) {
                        command(word);
                    }
                } catch (Exception e) {
                    log("Command failed: " + e);
                }
            }
        } catch (IOException closed) {
        }
    }

    void command(String[] word) throws Exception {
        Map<String, Object> d = data();
        String me = (String) state.get("id"), c = word.length > 1 ? word[1] : "";
        long now = System.currentTimeMillis();
        switch (word[0]) {
            case "add": {
                Map<String, Object> record = map(parse(word[2]));
                if (!COLLECTIONS.contains(c) || record == null) throw new IllegalArgumentException("add COLLECTION {json}");
                record.putIfAbsent("id", newId());
                int at = indexOf(list(d.get(c)), record.get("id"));
                if (at >= 0) {
                    Map<String, Object> changed = obj(map(list(d.get(c)).get(at)));
                    changed.putAll(record);
                    record = changed;
                }
                record.putAll(obj("updatedAt", touch(d, now), "updatedBy", me, "_seq", nextSeq(d)));
                if (at >= 0) list(d.get(c)).set(at, record); else list(d.get(c)).add(record);
                log("Saved " + c + "/" + record.get("id"));
                break;
            }
            case "del": {
                int count = 0;
                for (Object id : new ArrayList<>(list(d.get(c)))) {
                    id = map(id).get("id");
                    if (!word[2].equals("*") && !Arrays.asList(word[2].split("\\s+")).contains(String.valueOf(id))) continue;
                    list(d.get(c)).remove(indexOf(list(d.get(c)), id));
                    list(d.get("tombstones")).remove(tomb(d, c, id));
                    list(d.get("tombstones")).add(obj("c", c, "id", id, "deletedAt", touch(d, now), "deletedBy", me, "_seq", nextSeq(d)));
                    count++;
                }
                log("Deleted " + count + " from " + c);
                break;
            }
            case "attach": {
                byte[] bytes = Files.readAllBytes(new File(word[2]).toPath());
                int at = indexOf(list(d.get("transactions")), c);
                Map<String, Object> tx = map(list(d.get("transactions")).get(at));
                Files.write(blob(hex(sha256(bytes))).toPath(), bytes);
                tx.putAll(obj("attachment", new File(word[2]).getName(), "attachmentHash", hex(sha256(bytes)), "attachmentHashOf", new File(word[2]).getName()));
                tx.putAll(obj("updatedAt", touch(d, now), "updatedBy", me, "_seq", nextSeq(d)));
                log("Attached " + word[2] + " to transactions/" + c);
                break;
            }
            case "list":
                for (String name : COLLECTIONS) if (c.isEmpty() || c.equals(name)) for (Object r : list(d.get(name))) log(name + ": " + json(r));
                break;
            case "code":
                newCode();
                break;
            case "forget":
                log("Forgot " + pairings().size() + " pairing(s); their keys are now refused");
                pairings().clear();
                break;
            case "resolve": {
                List<Object> held = list(state.get("held"));
                if (c.equals("apply")) merge(d, obj("tombstones", held), null, true, now);
                else for (Object h : held) {
                    int at = indexOf(list(d.get(String.valueOf(map(h).get("c")))), map(h).get("id"));
                    if (at >= 0) map(list(d.get(String.valueOf(map(h).get("c")))).get(at)).putAll(obj("updatedAt", touch(d, now), "updatedBy", me, "_seq", nextSeq(d)));
                }
                log((c.equals("apply") ? "Applied " : "Kept the records of ") + held.size() + " held deletion(s)");
                held.clear();
                break;
            }
            case "quit":
                System.exit(0);
            default:
                log("Commands: add COLLECTION JSON | del COLLECTION ID…|* | attach TRANSACTION-ID FILE | list [COLLECTION] | code | forget | resolve apply|keep | quit");
        }
        save();
    }

    // ─── Merge: the rules of the app's SyncMerger.mergeSyncPayload ────────

    Map<String, Object> merge(Map<String, Object> d, Map<String, Object> in, Long lastSeq, boolean skipPrune, long now) {
        String me = (String) state.get("id");
        long max = 0;
        int added = 0, updated = 0, deleted = 0, settingsCount = 0;
        List<Object> conflicts = new ArrayList<>(), held = list(state.get("held")), tombstones = list(d.get("tombstones"));
        for (Object o : list(in.get("records"))) {
            Map<String, Object> envelope = map(o), r = envelope != null ? map(envelope.get("r")) : null;
            String c = envelope != null ? str(envelope.get("c")) : null;
            if (r == null || !COLLECTIONS.contains(c) || !validId(r.get("id")) || millis(r.get("updatedAt")) <= 0) continue;
            List<Object> records = list(d.get(c));
            max = Math.max(max, millis(r.get("updatedAt")));
            int at = indexOf(records, r.get("id"));
            Map<String, Object> copy = map(parse(json(r)));
            if (at < 0) {
                Map<String, Object> tomb = tomb(d, c, r.get("id"));
                // A tombstone at or after the record's time keeps it deleted
                if (tomb != null && millis(tomb.get("deletedAt")) >= millis(r.get("updatedAt"))) continue;
                tombstones.remove(tomb);
                copy.put("_seq", nextSeq(d));
                records.add(copy);
                added++;
            } else {
                Map<String, Object> existing = map(records.get(at));
                int cmp = compare(r.get("updatedAt"), r.get("updatedBy"), existing.get("updatedAt"), existing.get("updatedBy"));
                if (cmp == 0) continue;
                // A conflict: this side changed the record since the last sync with the phone
                if (lastSeq != null && num(existing.get("_seq")) > lastSeq && me.equals(existing.get("updatedBy"))) {
                    Map<String, Object> winner = cmp > 0 ? r : existing;
                    Object name = winner.get("name") != null ? winner.get("name") : winner.get("number") != null ? winner.get("number") : winner.get("note");
                    conflicts.add(obj("c", c, "name", name != null ? name : "", "id", r.get("id"), "winner", cmp > 0 ? "remote" : "local"));
                }
                if (cmp < 0) continue;
                copy.put("_seq", nextSeq(d));
                records.set(at, copy);
                updated++;
            }
        }
        List<Map<String, Object>> incoming = new ArrayList<>();
        for (Object o : list(in.get("tombstones"))) {
            Map<String, Object> t = map(o);
            if (t != null && COLLECTIONS.contains(str(t.get("c"))) && validId(t.get("id")) && millis(t.get("deletedAt")) > 0) incoming.add(t);
        }
        Set<String> remote = new LinkedHashSet<>();
        Map<String, Integer> perCollection = new HashMap<>();
        for (Map<String, Object> t : incoming) {
            max = Math.max(max, millis(t.get("deletedAt")));
            List<Object> records = list(d.get(t.get("c")));
            int at = indexOf(records, t.get("id"));
            if (at >= 0 && millis(t.get("deletedAt")) >= millis(map(records.get(at)).get("updatedAt"))) {
                remote.add(t.get("c") + "/" + idKey(t.get("id")));
                perCollection.merge((String) t.get("c"), 1, Integer::sum);
            }
        }
        boolean mass = perCollection.entrySet().stream().anyMatch(e -> e.getValue() >= 10 && e.getValue() >= list(d.get(e.getKey())).size() * 0.5);
        int total = 0;
        for (String c : COLLECTIONS) total += list(d.get(c)).size();
        // Deletions are held for the user at 50 or more, at 10 or more that are 30 % of all records, or a mass delete
        Set<String> hold = !skipPrune && (remote.size() >= 50 || remote.size() >= 10 && remote.size() >= total * 0.3 || mass) ? remote : Set.of();
        for (Map<String, Object> t : incoming) {
            String c = (String) t.get("c");
            Object id = t.get("id");
            Map<String, Object> entry = obj("c", c, "id", id, "deletedAt", t.get("deletedAt"), "deletedBy", t.get("deletedBy") instanceof String ? t.get("deletedBy") : "");
            if (hold.contains(c + "/" + idKey(id))) {
                held.removeIf(h -> map(h).get("c").equals(c) && idKey(map(h).get("id")).equals(idKey(id)));
                held.add(entry);
                continue;
            }
            List<Object> records = list(d.get(c));
            int at = indexOf(records, id);
            if (at >= 0) {
                if (millis(t.get("deletedAt")) < millis(map(records.get(at)).get("updatedAt"))) continue;
                records.remove(at);
                deleted++;
            }
            Map<String, Object> old = tomb(d, c, id);
            if (old != null) {
                if (compare(old.get("deletedAt"), old.get("deletedBy"), t.get("deletedAt"), t.get("deletedBy")) >= 0) continue;
                tombstones.remove(old);
            }
            entry.put("_seq", nextSeq(d));
            tombstones.add(entry);
        }
        Map<String, Object> settings = map(d.get("settings")), meta = map(d.get("settingsMeta"));
        for (Object o : list(in.get("settings"))) {
            Map<String, Object> e = map(o);
            String key = e != null ? str(e.get("key")) : null;
            if (!SETTINGS.contains(key) || millis(e.get("updatedAt")) <= 0) continue;
            max = Math.max(max, millis(e.get("updatedAt")));
            Map<String, Object> local = map(meta.get(key));
            if (local != null && compare(e.get("updatedAt"), e.get("updatedBy"), local.get("updatedAt"), local.get("updatedBy")) <= 0) continue;
            if (e.get("value") == null) settings.remove(key); else settings.put(key, parse(json(e.get("value"))));
            meta.put(key, obj("updatedAt", e.get("updatedAt"), "updatedBy", e.get("updatedBy") instanceof String ? e.get("updatedBy") : "", "_seq", nextSeq(d)));
            settingsCount++;
        }
        if (max > 0) {
            Map<String, Object> sync = map(d.get("sync"));
            sync.put("clock", iso(Math.max(millis(sync.get("clock")), Math.min(max, now + 300_000L))));
        }
        return obj("inserted", added, "updated", updated, "deleted", deleted, "settings", settingsCount, "held", hold.size(), "conflicts", conflicts);
    }

    static Map<String, Object> changesSince(Map<String, Object> d, long since) {
        List<Object> records = new ArrayList<>(), tombstones = new ArrayList<>(), settings = new ArrayList<>();
        for (String c : COLLECTIONS) for (Object r : list(d.get(c))) if (num(map(r).get("_seq")) > since) records.add(obj("c", c, "r", withoutSeq(map(r))));
        for (Object t : list(d.get("tombstones"))) if (num(map(t).get("_seq")) > since) tombstones.add(withoutSeq(map(t)));
        for (String key : SETTINGS) {
            Map<String, Object> meta = map(map(d.get("settingsMeta")).get(key));
            if (meta != null && num(meta.get("_seq")) > since) {
                settings.add(obj("key", key, "value", map(d.get("settings")).get(key), "updatedAt", meta.get("updatedAt"), "updatedBy", meta.get("updatedBy")));
            }
        }
        return obj("records", records, "tombstones", tombstones, "settings", settings);
    }

    static Map<String, Object> withoutSeq(Map<String, Object> record) {
        Map<String, Object> out = obj(record);
        out.remove("_seq");
        return out;
    }

    static int compare(Object aAt, Object aBy, Object bAt, Object bBy) {
        long a = millis(aAt), b = millis(bAt);
        if (a != b) return a > b ? 1 : -1;
        return Integer.signum((aBy == null ? "" : String.valueOf(aBy)).compareTo(bBy == null ? "" : String.valueOf(bBy)));
    }

    static String idKey(Object id) {
        if (!(id instanceof Number)) return "s:" + id;
        double v = ((Number) id).doubleValue();
        return "n:" + (v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v));
    }

    static boolean validId(Object id) {
        return id instanceof String ? !((String) id).isEmpty() && ((String) id).length() <= 200 : id instanceof Number && Double.isFinite(((Number) id).doubleValue());
    }

    static int indexOf(List<Object> records, Object id) {
        for (int i = 0; i < records.size(); i++) if (map(records.get(i)) != null && idKey(map(records.get(i)).get("id")).equals(idKey(id))) return i;
        return -1;
    }

    static Map<String, Object> tomb(Map<String, Object> d, String c, Object id) {
        for (Object t : list(d.get("tombstones"))) if (c.equals(map(t).get("c")) && idKey(map(t).get("id")).equals(idKey(id))) return map(t);
        return null;
    }

    static long nextSeq(Map<String, Object> d) {
        Map<String, Object> sync = map(d.get("sync"));
        long next = num(sync.get("seq")) + 1;
        sync.put("seq", next);
        return next;
    }

    static String touch(Map<String, Object> d, long now) {
        Map<String, Object> sync = map(d.get("sync"));
        sync.put("clock", iso(Math.max(now, millis(sync.get("clock")) + 1)));
        return (String) sync.get("clock");
    }

    static long millis(Object value) {
        Matcher m = ISO.matcher(value instanceof String ? (String) value : "");
        if (!m.matches()) return 0;
        try {
            long ms = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)),
                    Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6))).toInstant(ZoneOffset.UTC).toEpochMilli();
            ms += m.group(7) != null ? Integer.parseInt((m.group(7) + "00").substring(0, 3)) : 0;
            return Math.max(ms, 0);
        } catch (DateTimeException e) {
            return 0;
        }
    }

    static String iso(long ms) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(ms));
    }

    static boolean truthy(Object v) {
        return v != null && !Boolean.FALSE.equals(v) && !"".equals(v) && !(v instanceof Number && ((Number) v).doubleValue() == 0);
    }

    // ─── Crypto ──────────────────────────────────────────────────────────

    static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[32] : key, "HmacSHA256"));
            for (byte[] part : parts) mac.update(part);
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** HKDF-SHA256 with an empty salt, as the app's CryptoUtil.deriveKeys ("dbsync1 enc", "dbsync1 kid"). */
    static byte[] derive(byte[] key, String info, int length) {
        return Arrays.copyOf(hmac(hmac(new byte[0], key), info.getBytes(StandardCharsets.UTF_8), new byte[]{1}), length);
    }

    static byte[] gcm(int mode, byte[] key, byte[] iv, byte[] aad, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(derive(key, "dbsync1 enc", 32), "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD(aad);
        return cipher.doFinal(data);
    }

    /** Opens a DBS1 frame sealed with key (a reply also binds the request's IV). */
    static byte[] open(byte[] key, byte[] frame, byte[] requestIv) throws GeneralSecurityException {
        byte[] head = concat(MAGIC, derive(key, "dbsync1 kid", 8));
        if (frame.length < 40 || !Arrays.equals(Arrays.copyOf(frame, 12), head)) throw new GeneralSecurityException("not sealed with this key");
        return gcm(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(frame, 12, 24), requestIv == null ? head : concat(head, requestIv), Arrays.copyOfRange(frame, 24, frame.length));
    }

    static byte[] seal(byte[] key, byte[] requestIv, Map<String, Object> head, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[12], start = concat(MAGIC, derive(key, "dbsync1 kid", 8));
        RANDOM.nextBytes(iv);
        byte[] json = json(head).getBytes(StandardCharsets.UTF_8);
        byte[] plain = ByteBuffer.allocate(8 + json.length + data.length).putInt(json.length).put(json).putInt(data.length).put(data).array();
        return concat(start, iv, gcm(Cipher.ENCRYPT_MODE, key, iv, concat(start, requestIv), plain));
    }

    static byte[][] split(byte[] plain) {
        ByteBuffer parts = ByteBuffer.wrap(plain);
        byte[] json = new byte[parts.getInt()];
        parts.get(json);
        byte[] data = new byte[parts.getInt()];
        parts.get(data);
        return new byte[][]{json, data};
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] data) {
        return HexFormat.of().formatHex(data);
    }

    static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    static String newId() {
        byte[] id = new byte[16];
        RANDOM.nextBytes(id);
        return b64(id);
    }

    static byte[] fixed32(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes.length >= 32 ? Arrays.copyOfRange(bytes, bytes.length - 32, bytes.length) : concat(new byte[32 - bytes.length], bytes);
    }

    static byte[] concat(byte[]... parts) {
        ByteBuffer out = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] part : parts) out.put(part);
        return out.array();
    }

    // ─── Store and JSON ──────────────────────────────────────────────────

    Map<String, Object> data() {
        return map(state.get("data"));
    }

    List<Object> pairings() {
        return list(state.get("pairings"));
    }

    File blob(String hash) {
        return new File(new File(folder, "files"), hash);
    }

    void save() throws IOException {
        File tmp = new File(folder, "desktop-sync.json.tmp");
        Files.writeString(tmp.toPath(), json(state));
        Files.move(tmp.toPath(), new File(folder, "desktop-sync.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** A map of the key-value pairs; a map as the first argument is copied first. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> out = new LinkedHashMap<>();
        int i = 0;
        if (pairs.length % 2 == 1) out.putAll(map(pairs[i++]));
        for (; i < pairs.length; i += 2) out.put((String) pairs[i], pairs[i + 1]);
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    static String str(Object value) {
        return value instanceof String ? (String) value : null;
    }

    static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    static Object parse(String text) {
        int[] at = {0};
        return value(text, at);
    }

    static Object value(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            Map<String, Object> object = new LinkedHashMap<>();
            List<Object> array = new ArrayList<>();
            at[0]++;
            while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
            if (s.charAt(at[0]) == (c == '{' ? '}' : ']')) {
                at[0]++;
            } else {
                do {
                    if (c == '[') {
                        array.add(value(s, at));
                    } else {
                        String key = (String) value(s, at);
                        while (s.charAt(at[0]) != ':') at[0]++;
                        at[0]++;
                        object.put(key, value(s, at));
                    }
                    while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
                } while (s.charAt(at[0]++) == ',');
            }
            return c == '{' ? object : array;
        }
        if (c == '"') {
            StringBuilder out = new StringBuilder();
            for (char ch; (ch = s.charAt(++at[0])) != '"'; ) {
                if (ch != '\\') {
                    out.append(ch);
                    continue;
                }
                ch = s.charAt(++at[0]);
                int u = ch == 'u' ? Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16) : 0;
                if (ch == 'u') at[0] += 4;
                out.append(ch == 'u' ? (char) u : ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch);
            }
            at[0]++;
            return out.toString();
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, at[0])) {
                at[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = at[0];
        while (at[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(at[0])) >= 0) at[0]++;
        String number = s.substring(start, at[0]);
        return number.matches("-?\\d{1,18}") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
    }

    static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof String) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<String, Object> e : map(value).entrySet()) out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : list(value)) out.append(out.length() > 1 ? "," : "").append(json(item));
            return out.append(']').toString();
        }
        if (value instanceof Double) {
            double v = (Double) value;
            return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
        }
        return String.valueOf(value);
    }
}
