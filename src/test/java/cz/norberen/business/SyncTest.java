/*
 * Tests the app's sync with a desktop process run from stubs/servers/DesktopSync.java.
 * startDesktop starts it once per class on free loopback ports, and a reader thread collects its
 * output into LOG. Tests wait on that log with awaitLog and type console commands with desk. Each
 * test starts a fresh app process pointed at phonePort with Wi-Fi on, pairs with the code the
 * desktop writes into its folder, and checks results through the sync and db channels and the
 * desktop's JSON file. After each test the activity is stopped and the test waits until the
 * reverse hub stops listening. The merge test calls SyncMerger directly, with no network.
 */
package cz.norberen.business;

import static cz.norberen.business.StartTest.launcher;
import static cz.norberen.business.StartTest.rejection;
import static cz.norberen.business.StartTest.resolved;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.CryptoUtil;
import unnamed.MergeResult;
import unnamed.SyncMerger;
import unnamed.TransportState;

/**
 * Sync with the desktop version: against stubs/servers/DesktopSync.java, which the tests start on
 * loopback ports of their own (its hub connections go to the phone port the app's reverse hub is set to).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class SyncTest {
    /**
     * Written by the reader thread and read by tests, hence synchronized. Iterating it still needs
     * the list's lock, which awaitLog takes.
     */
    static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    static Process desktop;
    /**
     * The desktop's working folder: the pairing code text and image, its JSON data file and files
     * to attach.
     */
    static Path folder;
    static int port;
    /**
     * Port of the app's reverse hub. It is passed to the desktop as a system property and set into
     * TransportState before each launch.
     */
    static int phonePort;
    AppHarness app;

    /**
     * A condition that await polls. If it throws, the wait ends with that exception.
     */
    interface Check {
        boolean done() throws Exception;
    }

    /**
     * Binds port 0 to get a port the system reports free, then closes it again.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Whether await idles the main looper between checks; it is set once a test has launched the
     * app.
     */
    static boolean looper;

    /**
     * Polls every 50 ms for up to 20 seconds. On timeout the test fails with the message followed
     * by the whole desktop log.
     */
    static void await(String what, Check check) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; !check.done(); Thread.sleep(50)) {
            if (looper) {
                AppHarness.idle();
            }
            if (System.currentTimeMillis() > end) {
                fail(what + "\n" + String.join("\n", LOG));
            }
        }
    }

    /** Waits for a line of the stand-in's log, after the first `from` lines, that contains text. */
    static void awaitLog(int from, String text) throws Exception {
        await("no \"" + text + "\" from the stand-in", () -> {
            synchronized (LOG) {
                // Only lines after index from can match, so output from before a command cannot
                // end its wait.
                return LOG.subList(from, LOG.size()).stream().anyMatch(line -> line.contains(text));
            }
        });
    }

    @BeforeClass
    public static void startDesktop() throws Exception {
        // The desktop's port and phonePort are distinct free ports, taken once for the whole
        // class.
        folder = Files.createTempDirectory("desktop-sync");
        port = freePort();
        phonePort = freePort();
        // zxing's core jar on the stand-in's class path draws the QR code's image
        JarURLConnection zxing = (JarURLConnection) ClassLoader.getSystemResource("com/google/zxing/BarcodeFormat.class").openConnection();
        // Runs the same JDK's java launcher on the source file, with the folder and desktop port
        // as arguments. Error output is merged into standard output so both reach LOG.
        desktop = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-DphonePort=" + phonePort,
                "-cp", Paths.get(zxing.getJarFileURL().toURI()).toString(), "stubs/servers/DesktopSync.java", folder.toString(), String.valueOf(port))
                .redirectErrorStream(true).start();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(desktop.getInputStream(), UTF_8)).lines().forEach(LOG::add));
        // A daemon thread, so it never keeps the JVM alive after the tests.
        reader.setDaemon(true);
        reader.start();
        // The desktop counts as ready once it logs that the QR code image exists.
        awaitLog(0, "QR code image");
    }

    @AfterClass
    public static void stopDesktop() throws Exception {
        // The process has exited before its folder is deleted, deepest paths first.
        desktop.destroy();
        desktop.waitFor();
        try (java.util.stream.Stream<Path> files = Files.walk(folder)) {
            files.sorted(Collections.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    @Before
    public void launch() throws Exception {
        AppHarness.freshProcess();
        // Set after freshProcess and before launch, so the app's reverse hub uses phonePort.
        TransportState.port = phonePort;
        app = AppHarness.launch(launcher());
        looper = true;
        AppHarness.wifi(true);
    }

    @After
    public void leave() throws Exception {
        app.controller.pause().stop();
        // Waits until nothing accepts on phonePort, so the next test's hub can bind it.
        await("the reverse hub still listens", () -> !listening(phonePort));
    }

    /** A command typed on the stand-in's console; returns when its log shows done. */
    static void desk(String command, String done) throws Exception {
        // The log size is taken before writing, so only output caused by this command can match
        // done.
        int from = LOG.size();
        desktop.getOutputStream().write((command + "\n").getBytes(UTF_8));
        desktop.getOutputStream().flush();
        awaitLog(from, done);
    }

    /**
     * True when a connection to loopback on that port succeeds within 500 ms.
     */
    static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException refused) {
            return false;
        }
    }

    /**
     * Calls a channel and returns the resolved value as an object. A rejection fails the assertion
     * in resolved.
     */
    JSONObject v(String channel, String args) throws Exception {
        return resolved(app.call(channel, args)).getJSONObject("v");
    }

    /**
     * Builds [{"code": code}], the argument shape sync:pair takes.
     */
    static String codeArgs(String code) throws Exception {
        return new JSONArray().put(new JSONObject().put("code", code)).toString();
    }

    /** Pairs with the code the stand-in shows, typed as "127.0.0.1:PORT CODE". */
    void pair() throws Exception {
        // The code is read from the JSON file the desktop writes next to its QR image.
        String code = new JSONObject(Files.readString(folder.resolve("pairing-qr.txt"))).getString("code");
        assertTrue(v("sync:pair", codeArgs("127.0.0.1:" + port + " " + code)).getBoolean("paired"));
    }

    JSONArray phone(String collection) throws Exception {
        return v("db:get", "[]").getJSONArray(collection);
    }

    /**
     * The desktop's records for one collection, read from its data file and returned as JSON text.
     */
    static String desktopRecords(String collection) throws Exception {
        return new JSONObject(Files.readString(folder.resolve("desktop-sync.json"))).getJSONObject("data").getJSONArray(collection).toString();
    }

    @Test
    public void pairsByTheScannedQrCodeAndByTheTypedCode() throws Exception {
        assertFalse(v("sync:status", "[]").getBoolean("paired"));
        // A code the desktop never issued is rejected.
        assertEquals("Kód nesouhlasí nebo už neplatí. Na počítači zobrazte nový kód.",
                rejection(app.call("sync:pair", codeArgs("127.0.0.1:" + port + " AAAAA-BBBBB"))));

        // Sent without waiting, because scanning opens the camera and replies only after the photo
        // comes back.
        int scan = app.send("sync:scan", "[]");
        ShadowActivity.IntentForResult camera = app.awaitStarted();
        // The desktop's QR image is written to the camera intent's output URI.
        try (OutputStream photo = app.activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            Files.copy(folder.resolve("pairing-qr.png"), photo);
        }
        app.answerOk(camera, new Intent());
        // The scan resolves with the decoded text, which must equal the desktop's code file.
        String text = resolved(app.reply(scan)).getString("v");
        assertEquals(Files.readString(folder.resolve("pairing-qr.txt")), text);
        assertEquals("Desktop (stand-in)", v("sync:pair", codeArgs(text)).getString("desktopName"));
        JSONObject status = v("sync:status", "[]");
        assertTrue(status.getBoolean("paired"));
        assertEquals(port, status.getInt("port"));

        // Pairing again with the typed code must also show up in the desktop log.
        int from = LOG.size();
        pair();
        awaitLog(from, "Paired with phone");
    }

    @Test
    public void syncBringsARecordMadeOnEachSideAndADeletionToTheOther() throws Exception {
        pair();
        AppHarness.wifi(false);
        // Without Wi-Fi the sync does not start and reports no-wifi.
        assertEquals("no-wifi", v("sync:now", "[]").getString("result"));
        AppHarness.wifi(true);
        app.call("db:upsert", "[\"customers\", {\"id\":\"phone-1\",\"name\":\"Z telefonu\"}]");
        // The attachment file lies in the prilohy folder and is named by the transaction below.
        Files.writeString(app.activity.getFilesDir().toPath().resolve("prilohy/phone.jpg"), "paragon");
        app.call("db:upsert", "[\"transactions\", {\"id\":\"phone-tx\",\"amount\":50,\"attachment\":\"phone.jpg\"}]");
        desk("add jobs {\"id\":\"desk-1\",\"title\":\"Z počítače\"}", "Saved jobs/desk-1");
        desk("add transactions {\"id\":\"desk-tx\",\"amount\":100}", "Saved transactions/desk-tx");
        Files.writeString(folder.resolve("receipt.jpg"), "účtenka");
        desk("attach desk-tx " + folder.resolve("receipt.jpg"), "Attached");

        JSONObject sync = v("sync:now", "[]");
        assertEquals("direct", sync.getString("via"));
        // One file went each way: phone.jpg to the desktop and receipt.jpg to the phone.
        assertEquals("{\"got\":1,\"sent\":1}", sync.getJSONObject("summary").getJSONObject("files").toString());
        // The two records made on the phone, phone-1 and phone-tx, are counted as inserted under
        // out.
        assertEquals(2, sync.getJSONObject("summary").getJSONObject("out").getInt("inserted"));
        assertTrue(phone("jobs").toString().contains("\"desk-1\""));
        assertTrue(desktopRecords("customers").contains("\"phone-1\""));

        desk("del jobs desk-1", "Deleted 1 from jobs");
        // The desktop's deletion arrives as one deleted record under in.
        assertEquals(1, v("sync:now", "[]").getJSONObject("summary").getJSONObject("in").getInt("deleted"));
        assertFalse(phone("jobs").toString().contains("\"desk-1\""));
    }

    @Test
    public void largeDeletionFromTheDesktopIsHeldUntilResolved() throws Exception {
        pair();
        for (int i = 1; i <= 10; i++) {
            desk("add services {\"id\":\"s" + i + "\",\"name\":\"Služba " + i + "\"}", "Saved services/s" + i);
        }
        v("sync:now", "[]");
        // Deleting all ten services on the desktop makes the next sync hold them as pending
        // instead of removing them from the phone.
        desk("del services *", "Deleted 10 from services");
        assertEquals(10, v("sync:now", "[]").getJSONObject("pending").getJSONObject("collections").getInt("services"));
        assertEquals(10, phone("services").length());

        // Kept: the records stay and go back to the desktop with the next sync.
        assertEquals(0, v("sync:resolve", "[false]").getInt("count"));
        assertEquals(10, phone("services").length());
        v("sync:now", "[]");
        assertEquals(10, new JSONArray(desktopRecords("services")).length());

        desk("del services *", "Deleted 10 from services");
        assertEquals(10, v("sync:now", "[]").getJSONObject("pending").getInt("count"));
        // true applies the held deletions; count 0 means nothing is left pending.
        assertEquals(0, v("sync:resolve", "[true]").getInt("count"));
        assertEquals(0, phone("services").length());
        assertEquals(0, v("sync:status", "[]").getJSONObject("pending").getInt("count"));
    }

    @Test
    public void reverseHubRunsInTheForegroundAndCarriesTheSyncWhenTheDesktopCannotBeReached() throws Exception {
        pair();
        assertTrue(v("sync:now", "[]").getBoolean("linked"));
        // A successful sync must leave the reverse hub listening on phonePort.
        await("the reverse hub does not listen", () -> listening(phonePort));

        // The desktop's remembered address no longer answers: the connection it opened to the hub carries the sync.
        SharedPreferences prefs = app.activity.getSharedPreferences("propojeni", 0);
        // The saved desktop port is replaced with a fresh free port nobody listens on, so a direct
        // connection fails.
        prefs.edit().putString("sync", new JSONObject(prefs.getString("sync", "{}")).put("port", freePort()).toString()).commit();
        // Retried until a sync goes the reverse way, since the desktop needs time to connect to
        // the hub.
        await("no sync over the reverse route", () -> "reverse".equals(v("sync:now", "[]").optString("via")));

        // The hub must close once the activity stops and open again once it resumes.
        app.controller.pause().stop();
        await("the hub listens in the background", () -> !listening(phonePort));
        app.controller.restart().resume();
        await("the hub does not listen again", () -> listening(phonePort));
    }

    @Test
    public void unpairTellsTheDesktopAndAForgottenKeyIsRefused() throws Exception {
        pair();
        int from = LOG.size();
        // Unpairing resolves true and is reported in the desktop log.
        assertEquals(true, resolved(app.call("sync:unpair", "[]")).get("v"));
        awaitLog(from, "unpaired");
        assertFalse(v("sync:status", "[]").getBoolean("paired"));
        assertEquals("unpaired", v("sync:now", "[]").getString("result"));

        pair();
        // The desktop forgets the phone's key, so the next sync is denied and status keeps denied
        // as the last result.
        desk("forget", "Forgot");
        assertEquals("denied", v("sync:now", "[]").getString("result"));
        assertEquals("denied", v("sync:status", "[]").getString("lastResult"));
    }

    @Test
    public void pairCancelStopsAPairingThatWaitsForTheDesktop() throws Exception {
        // A server that accepts connections but never answers, so the pairing hangs.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            List<Socket> connections = new ArrayList<>();
            // The short accept timeout lets the check return so await can poll again.
            silent.setSoTimeout(20);
            int pair = app.send("sync:pair", codeArgs("127.0.0.1:" + silent.getLocalPort() + " ABCDE-FGHJK"));
            // The phone's probe, then its GET /pair, which gets no answer
            await("no GET /pair", () -> {
                try {
                    connections.add(silent.accept());
                } catch (SocketTimeoutException none) {
                }
                return connections.size() == 2;
            });
            // Cancelling resolves at once and makes the pending pairing call reject.
            assertEquals(true, resolved(app.call("sync:pairCancel", "[]")).get("v"));
            assertEquals("Párování bylo zrušeno.", rejection(app.reply(pair)));
            for (Socket connection : connections) {
                connection.close();
            }
        }
    }

    @Test
    public void pairingTakesOnlyPrivateOrLoopbackAddresses() throws Exception {
        String local = "Počítač musí být ve stejné místní síti (soukromá adresa IPv4).";
        // A public address is rejected, and so is a list holding only non-local entries.
        assertEquals(local, rejection(app.call("sync:pair", codeArgs("8.8.8.8:47800 ABCDE-FGHJK"))));
        assertEquals(local, rejection(app.call("sync:pair", codeArgs("{\"addrs\":[\"172.32.0.1\",\"localhost\"],\"code\":\"ABCDE-FGHJK\"}"))));
        // Without its code part the text is not a valid pairing code.
        assertEquals("Kód pro spárování není platný.", rejection(app.call("sync:pair", codeArgs("127.0.0.1:47800"))));
        for (String address : new String[]{"10.0.0.1", "172.16.0.1", "172.31.255.255", "192.168.0.10", "127.0.0.1"}) {
            assertTrue(address, CryptoUtil.isLocalAddress(address));
        }
        for (String address : new String[]{"172.15.0.1", "172.32.0.1", "192.169.0.1", "8.8.8.8", "10.0.0.256", "localhost"}) {
            assertFalse(address, CryptoUtil.isLocalAddress(address));
        }
    }

    /**
     * An incoming record entry: collection c and record r carrying id, updatedAt and updatedBy.
     */
    static JSONObject record(String c, String id, String at) throws Exception {
        return new JSONObject().put("c", c).put("r", new JSONObject().put("id", id).put("updatedAt", at).put("updatedBy", "desk"));
    }

    /**
     * An incoming deletion for a collection and id, with its time and author.
     */
    static JSONObject tombstone(String c, String id, String at) throws Exception {
        return new JSONObject().put("c", c).put("id", id).put("deletedAt", at).put("deletedBy", "desk");
    }

    @Test
    public void mergeKeepsTheNewerSideAndHoldsLargeDeletions() throws Exception {
        String t1 = "2026-01-01T10:00:00.000Z", t2 = "2026-01-02T10:00:00.000Z", t3 = "2026-01-03T10:00:00.000Z";
        JSONObject data = new JSONObject();
        // Fills the empty document with its collection arrays, which the lines below append to.
        SyncMerger.normalizeSyncDocument(data);
        // Locally, customers old and new are at t2 and gone was deleted at t2. Incoming, old is
        // older at t1, new is newer at t3, gone comes back at t1, and new's deletion at t1
        // predates its record.
        data.getJSONArray("customers").put(record("customers", "old", t2).getJSONObject("r")).put(record("customers", "new", t2).getJSONObject("r"));
        data.getJSONArray("tombstones").put(tombstone("customers", "gone", t2));
        for (int i = 0; i < 20; i++) {
            data.getJSONArray("jobs").put(record("jobs", "j" + i, t1).getJSONObject("r"));
        }
        JSONArray tombstones = new JSONArray().put(tombstone("customers", "new", t1));
        for (int i = 0; i < 9; i++) {
            tombstones.put(tombstone("jobs", "j" + i, t2));
        }
        JSONObject incoming = new JSONObject().put("tombstones", tombstones).put("records", new JSONArray()
                .put(record("customers", "old", t1)).put(record("customers", "new", t3)).put(record("customers", "gone", t1)));

        MergeResult result = SyncMerger.mergeSyncPayload(data, incoming, "phone", System.currentTimeMillis(), null, "lww", false);
        // An older copy loses, a newer one wins, a deleted record does not come back, a deletion older than the record is dropped.
        assertEquals(1, result.updatedCount);
        // The newer incoming copy replaced "new" in place at index 1.
        assertEquals(t3, data.getJSONArray("customers").getJSONObject(1).getString("updatedAt"));
        assertEquals(2, data.getJSONArray("customers").length());
        // 9 deletions out of 22 records are applied; 10 of the remaining 11 jobs (at least half) are held.
        assertEquals(9, result.deletedCount);
        assertEquals(11, data.getJSONArray("jobs").length());
        tombstones = new JSONArray();
        // Ten further deletions, j9 to j18, against the 11 jobs left.
        for (int i = 9; i < 19; i++) {
            tombstones.put(tombstone("jobs", "j" + i, t2));
        }
        result = SyncMerger.mergeSyncPayload(data, new JSONObject().put("tombstones", tombstones), "phone", System.currentTimeMillis(), null, "lww", false);
        assertEquals(10, result.heldDeletions.length());
        assertEquals(11, data.getJSONArray("jobs").length());
        // Resolved (skipPrune), the same deletions are applied.
        result = SyncMerger.mergeSyncPayload(data, new JSONObject().put("tombstones", tombstones), "phone", System.currentTimeMillis(), null, "lww", true);
        assertEquals(10, result.deletedCount);
        // Only j19 remains.
        assertEquals(1, data.getJSONArray("jobs").length());
    }
}
