/*
 * Runs the app's network-backed bridge channels under Robolectric against a separate JVM process
 * that serves the OnlineServices script on port 443. A class-level setup starts that process and
 * blocks until it prints "listening". After that, a daemon thread keeps appending its output to
 * LOG, and tests poll that log through asked() to see which requests reached the server and which
 * never left the app. Update tests set the updater's offer directly through offered(). Installer
 * commits are caught by the InstallerSession shadow in a queue that install() drains to act as the
 * system installer. Feedback reports land in a temporary directory that teardown removes.
 */
package cz.norberen.business;

import static cz.norberen.business.StartTest.launcher;
import static cz.norberen.business.StartTest.rejection;
import static cz.norberen.business.StartTest.resolved;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import unnamed.DownloadInfo;
import unnamed.UpdateInfo;
import unnamed.UpdateManager;

/**
 * ares:lookup, the update channels, taxi:forecast and feedback:send against stubs/servers/OnlineServices.java, which the tests start on port 443 (the app's hosts point at it
 * through surefire's argLine).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, OnlineTest.InstallerSession.class})
public class OnlineTest {
    // Compared byte for byte with what update:download saves and with what the installer session
    // receives.
    static final Path APK = Paths.get("stubs/servers/digital-business-2.1.0.apk");
    // Synchronized because the reader thread appends while test threads read. Even so, log() takes
    // the list's lock itself, since joining iterates the list and iteration needs the lock.
    static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    // Kept so teardown can end the process.
    static Process server;
    // Passed to the server as its second argument; the feedback test reads feedback.jsonl from
    // here.
    static Path feedback;

    @BeforeClass
    public static void startStandIn() throws Exception {
        feedback = Files.createTempDirectory("feedback");
        // Starts the single-file source with the JDK running the tests. With -Dfeedback.perHour=1
        // only one report gets through, which is what makes the feedback test's second send hit
        // the limit. Stderr is merged so one reader sees all output.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfeedback.perHour=1", "stubs/servers/OnlineServices.java", "443", feedback.toString())
                .redirectErrorStream(true).start();
        // Lines read before readiness are kept too, so a failed start can report them.
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8));
        // The condition lets a null line into the body: null means the process ended before
        // printing "listening", and fail() then shows everything logged so far.
        for (String line = out.readLine(); line == null || !line.contains("listening"); line = out.readLine()) {
            if (line == null) {
                fail("the stand-in stopped: " + LOG);
            }
            LOG.add(line);
        }
        // Keeps draining the output after readiness, both for asked() and because an unread pipe
        // can fill and stall the process. As a daemon, the thread does not keep the test JVM
        // alive.
        Thread reader = new Thread(() -> out.lines().forEach(LOG::add));
        reader.setDaemon(true);
        reader.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        // Waiting for the exit before deleting keeps the server from still holding the directory.
        // The directory delete fails if anything other than feedback.jsonl is left in it.
        server.destroy();
        server.waitFor();
        // deleteIfExists because the file only appears once a report has been stored.
        Files.deleteIfExists(feedback.resolve("feedback.jsonl"));
        Files.delete(feedback);
    }

    // Returns a snapshot of all output so far as one string, so contains() checks can span lines.
    static String log() {
        synchronized (LOG) {
            return String.join("\n", LOG);
        }
    }

    /** Waits for the stand-in to log a request line containing text (it logs just after answering). */
    static boolean asked(String text) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds in all, then checks once more. A late
        // request therefore gives false rather than an exception, and the caller's assertion
        // reports it.
        for (int i = 0; i < 100 && !log().contains(text); i++) {
            Thread.sleep(20);
        }
        return log().contains(text);
    }

    static UpdateManager updater(AppHarness app) {
        return app.bridge().getUpdater();
    }

    /** What update:check keeps from the stand-in's version document (android {version, url, sha256, size}, page). */
    static UpdateInfo offered(String url, String sha256) throws Exception {
        JSONObject android;
        // Fetches the version document directly, so the offer follows whatever the server serves.
        // The extra by=test parameter keeps this fetch from matching the log line that the
        // update-check test expects from the app's own request.
        try (InputStream in = new URL("https://updates.example/api/app-version.php?app=sample-app&by=test").openStream()) {
            android = new JSONObject(new String(in.readAllBytes(), UTF_8)).getJSONObject("android");
        }
        long size = android.getLong("size");
        String version = android.getString("version");
        // A null url or sha256 takes the server's value; passing one replaces it, which lets a
        // test build an offer that must be refused. The same size goes into both the offer and its
        // download.
        return new UpdateInfo(version, "https://app-vendor.example/aplikace.php", true, true, size, new DownloadInfo(
                url != null ? url : android.getString("url"), sha256 != null ? sha256 : android.getString("sha256"), size, version));
    }

    @Test
    public void aresLookupFindsCompaniesByIcoAndRefusesABadCheckDigitOrAnUnknownOne() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // The last digit fails the check, so the rejection comes before any request; the last
        // assertion of this test confirms the number never reaches the server.
        assertEquals("IČO nemá správný tvar (8 číslic s kontrolní číslicí).", rejection(app.call("ares:lookup", "[\"49305621\"]")));

        // Spaces inside the number are accepted.
        JSONObject north = resolved(app.call("ares:lookup", "[\"493 056 20\"]")).getJSONObject("v");
        assertEquals("Severní Dílny a.s.", north.getString("name"));
        assertEquals("CZ49305620", north.getString("dic"));
        assertEquals("Nádražní 3021/45b", north.getString("street"));
        assertEquals("Ostrava – Moravská Ostrava a Přívoz", north.getString("city"));
        assertEquals("702 00", north.getString("zip"));
        JSONObject jana = resolved(app.call("ares:lookup", "[\"06472192\"]")).getJSONObject("v");
        assertEquals("Jana Ukázková", jana.getString("name"));
        // A subject without a tax number gets an empty string, not a missing key.
        assertEquals("", jana.getString("dic"));
        assertEquals("Líšeň 512", jana.getString("street"));
        assertEquals("Brno", jana.getString("city"));

        // The server's 404 for this number becomes the "not in ARES" message.
        assertEquals("Subjekt s tímto IČO v registru ARES není.", rejection(app.call("ares:lookup", "[\"25596314\"]")));
        // asked() waits because the server logs the request only after answering it.
        assertTrue(asked("ekonomicke-subjekty/25596314 -> 404"));
        assertFalse(log().contains("49305621"));
    }

    /** The version pattern is hidden text (Pattern.compile("")): update:check asks, then fails on group 1. */
    @Test
    public void updateCheckAsksTheServerButKeepsNothingWhileItsVersionPatternIsHidden() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        assertEquals("No group 1", rejection(app.call("update:check", "[]")));
        // Matches only the app's request: offered() adds by=test to its own.
        assertTrue(asked("GET https://updates.example/api/app-version.php?app=sample-app -> 200"));
        // Because the check kept nothing, there is neither an offer to download nor a file to
        // install.
        assertEquals("Není co stahovat.", rejection(app.call("update:download", "[]")));
        assertEquals("Aktualizace ještě není stažená.", rejection(app.call("update:install", "[]")));
    }

    @Test
    public void updateDownloadFetchesTheOfferedApkWithProgress() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // The offer is set directly on the updater, skipping update:check.
        updater(app).setExtra(offered(null, null));
        app.newScripts();
        JSONObject done = resolved(app.call("update:download", "[]")).getJSONObject("v");
        assertEquals("digital-business-2.1.0.apk", done.getString("file"));
        assertEquals("2.1.0", done.getString("version"));
        assertTrue(String.join("\n", app.newScripts()).contains("__nativeUpdateProgress(100)"));
        // The saved file must equal the served APK exactly.
        assertArrayEquals(Files.readAllBytes(APK), Files.readAllBytes(((File) updater(app).getApkFile()).toPath()));
    }

    @Test
    public void updateDownloadRefusesAForeignAddressAndAFileWhoseHashDiffers() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // Only the download address is swapped for one the app does not accept; the refusal comes
        // before any fetch, as the later log check on that path shows.
        updater(app).setExtra(offered("https://updates.example/download/digital-business-2.1.0.apk", null));
        assertEquals("Neplatná adresa aktualizace.", rejection(app.call("update:download", "[]")));

        // A 64-character hex value that is well-formed but does not match, so the file is
        // downloaded and then refused.
        updater(app).setExtra(offered(null, "00" + "ab".repeat(31)));
        assertEquals("Stažený soubor nesouhlasí s kontrolním součtem na webu. Aktualizace se nenainstalovala.",
                rejection(app.call("update:download", "[]")));
        assertTrue(asked("GET https://downloads.example/download/digital-business-2.1.0.apk -> 200"));
        assertFalse(log().contains("updates.example/download"));
        // A refused download leaves nothing in the "aktualizace" cache folder and no APK on the
        // updater.
        assertEquals(0, new File(app.activity.getCacheDir(), "aktualizace").list().length);
        assertNull(updater(app).getApkFile());
    }

    @Test
    public void updateInstallHandsTheApkToThePackageInstaller() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        File apk = new File(app.activity.getCacheDir(), "digital-business-2.1.0.apk");
        Files.copy(APK, apk.toPath());
        // Puts a copy of the served APK in place as if it had been downloaded, so only the install
        // step is tested.
        updater(app).setApkFile(apk);
        // Without the unknown-sources permission, the call is refused and the matching settings
        // screen is opened.
        assertEquals("Bez povolení „Instalace neznámých aplikací“ pro Acme Desk se aktualizace nenainstaluje. Povolte ho a klepněte znovu.",
                rejection(app.call("update:install", "[]")));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app.activity).getNextStartedActivity().getAction());

        // With the permission granted, success answers restarting=true and an aborted session
        // gives the cancellation message.
        shadowOf(app.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(resolved(install(app, PackageInstaller.STATUS_SUCCESS)).getJSONObject("v").getBoolean("restarting"));
        assertEquals("Instalace byla zrušena. Aktualizaci můžete nainstalovat později.",
                rejection(install(app, PackageInstaller.STATUS_FAILURE_ABORTED)));
    }

    /** Sends update:install and answers the session it commits with status, as the system's installer would. */
    static String install(AppHarness app, int status) throws Exception {
        // send() returns the call id without waiting, so this method can act as the installer
        // before collecting the reply. The poll allows 10 seconds for the app to commit its
        // session.
        int id = app.send("update:install", "[]");
        Map.Entry<byte[], IntentSender> committed = InstallerSession.COMMITTED.poll(10, TimeUnit.SECONDS);
        assertNotNull("no committed installer session", committed);
        assertArrayEquals(Files.readAllBytes(APK), committed.getKey());
        // Mimics the system installer by delivering the status extra to the receiver the app
        // passed to commit().
        committed.getValue().sendIntent(app.activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
        return app.reply(id);
    }

    /** The installer's session: keeps what the app writes and its status receiver (Robolectric's answers at once, without a status). */
    @Implements(PackageInstaller.Session.class)
    public static class InstallerSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Static, so the test thread can read commits made on the app's side; each commit adds one
         * entry holding the written bytes and the status receiver.
         */
        static final BlockingQueue<Map.Entry<byte[], IntentSender>> COMMITTED = new LinkedBlockingQueue<>();
        /**
         * openWrite returns this same buffer whatever the name or offset, so all writes to a
         * session are joined into one byte array.
         */
        final ByteArrayOutputStream written = new ByteArrayOutputStream();

        @Implementation
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
            return written;
        }

        @Implementation
        protected void commit(IntentSender statusReceiver) {
            COMMITTED.add(new AbstractMap.SimpleEntry<>(written.toByteArray(), statusReceiver));
        }
    }

    @Test
    public void updateOpenPageOpensThePageOnlyWhenItsHostIsAllowed() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // Without a check the vendor page https://app-vendor.example/aplikace.php is not in MainActivity.ALLOWED_HOSTS.
        resolved(app.call("update:openPage", "[]"));
        // Nothing is started, since the page's host is not allowed.
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        String page = "https://digital-ecosystem.cz/aplikace.php#digital-business";
        // An offer whose page has an allowed host makes openPage send an ACTION_VIEW intent for
        // exactly that address.
        updater(app).setExtra(new UpdateInfo("2.1.0", page, true, false, 0, null));
        resolved(app.call("update:openPage", "[]"));
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getDataString());
    }

    @Test
    public void taxiForecastAnswersAKnownCityAndRefusesAnUnknownOne() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        JSONObject praha = resolved(app.call("taxi:forecast", "[\"praha\"]")).getJSONObject("v");
        assertEquals("Praha", praha.getString("name"));
        JSONArray hours = praha.getJSONArray("hours");
        // The forecast has twelve hourly entries, and "best" must carry the highest demand among
        // them.
        assertEquals(12, hours.length());
        int most = 0;
        for (int i = 0; i < hours.length(); i++) {
            most = Math.max(most, hours.getJSONObject(i).getInt("demand"));
        }
        assertEquals(most, praha.getJSONObject("best").getInt("demand"));

        // The server's reply for an unsupported city is passed on as its message.
        assertEquals("město zatím není podporované", rejection(app.call("taxi:forecast", "[\"plzen\"]")));
        // A value carrying '&' is refused in the app, and the log check that follows confirms no
        // request for it went out.
        assertEquals("Neznámé město.", rejection(app.call("taxi:forecast", "[\"brno&city=praha\"]")));
        assertTrue(asked("city=plzen -> 404"));
        assertFalse(log().contains("city=brno"));
    }

    @Test
    public void feedbackSendDeliversAReportTheStandInStoresAndReportsTheRateLimit() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // The raw message is 12 characters long but only 6 after trimming, so length is checked on
        // the trimmed text.
        assertEquals("Popište problém aspoň 10 znaků.", rejection(app.call("feedback:send", "[{\"message\":\"   krátké   \"}]")));
        assertTrue(resolved(app.call("feedback:send", "[{\"message\":\" Tlačítko Uložit nereaguje. \"}]")).getBoolean("v"));
        // One JSON line per stored report; the stored message is trimmed and the category defaults
        // to "other".
        List<String> stored = Files.readAllLines(feedback.resolve("feedback.jsonl"), UTF_8);
        assertEquals(1, stored.size());
        JSONObject report = new JSONObject(stored.get(0));
        assertEquals("Tlačítko Uložit nereaguje.", report.getString("message"));
        assertEquals("other", report.getString("category"));
        assertEquals("Digital Business 2.0.0 (Android)", report.getString("app"));
        assertTrue(report.getString("device").contains("Android"));

        // With the limit of one per hour set at launch, the second report is refused with the
        // rate-limit message.
        assertEquals("Odesíláte hlášení moc často. Zkuste to prosím za hodinu.",
                rejection(app.call("feedback:send", "[{\"message\":\"Druhé hlášení o chybě.\"}]")));
    }
}
