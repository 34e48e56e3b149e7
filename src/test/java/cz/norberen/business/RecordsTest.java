/*
 * Drives the app's record storage, local backups, ZIP export and import, wipe and automatic backup
 * through bridge calls. Each test checks both the replies and the files left in the app's files
 * directory. Every test launches a fresh app with AppHarness. Before that, endLastProcess()
 * cancels any automatic backup job left by the previous test's app so it cannot write into this
 * test's files. data() and ids() read the whole database via db:get and reduce a collection to
 * comma-joined ids, and pick() plays the document picker for calls that open one. Several tests
 * write data.json or backup files before launch to steer what the app loads at start.
 */
package cz.norberen.business;

import static cz.norberen.business.StartTest.launcher;
import static cz.norberen.business.StartTest.rejection;
import static cz.norberen.business.StartTest.resolved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlinx.coroutines.Job;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppLinker;
import unnamed.AutoBackup;

/** Records, local backups, the backup ZIP, wipe, automatic backup and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class RecordsTest {
    /**
     * Shared by the import tests that expect a file to be refused as no backup.
     */
    static final String NOT_A_BACKUP = "Ve vybraném souboru není platná záloha Digital Business.";
    File files;

    /** The last test's app process ends: its pending automatic backup does not run into this test. */
    @Before
    public void endLastProcess() {
        // connection is null before any app has run in this process. Otherwise the previous app's
        // AutoBackup job, if any, is cancelled.
        if (AppLinker.connection != null) {
            Job pending = ((AutoBackup) AppLinker.connection.autoBackup).job;
            if (pending != null) {
                // The cast picks the cancel overload that takes a CancellationException; null
                // passes no cause.
                pending.cancel((CancellationException) null);
            }
        }
        // Read per test so file checks and pre-launch setup use the application's files directory.
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    static JSONObject data(AppHarness app) throws Exception {
        return resolved(app.call("db:get", "[]")).getJSONObject("v");
    }

    /**
     * Joins ids in stored order, for example "c1,c2"; an empty collection gives "".
     */
    static String ids(JSONObject data, String collection) throws Exception {
        JSONArray records = data.getJSONArray(collection);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < records.length(); i++) {
            ids.append(i == 0 ? "" : ",").append(records.getJSONObject(i).getString("id"));
        }
        return ids.toString();
    }

    /** Sends a call, answers the picker it opens with file (or uri) and returns the picker's intent and the reply. */
    static Object[] pick(AppHarness app, String channel, Uri picked) {
        // Sends without waiting, takes the activity the call starts for a result, and answers it
        // with RESULT_OK and the given URI. It returns the picker intent and the call's reply, in
        // that order.
        int id = app.send(channel, "[]");
        ShadowActivity.IntentForResult started = app.awaitStarted();
        assertNotNull(channel + " opens no picker", started);
        app.answerOk(started, new Intent().setData(picked));
        return new Object[]{started.intent, app.reply(id)};
    }

    @Test
    public void recordsAreStoredReadBackAndSettingsMerged() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        JSONObject c1 = resolved(app.call("db:upsert", "[\"customers\", {\"id\":\"c1\",\"name\":\"Modrá Kancelář s.r.o.\"}]")).getJSONObject("v");
        app.call("db:upsert", "[\"customers\", {\"id\":\"c2\",\"name\":\"Zelená s.r.o.\"}]");
        app.call("db:upsert", "[\"invoices\", {\"id\":\"i1\",\"number\":\"2025001\",\"customerId\":\"c1\"}]");
        // New records are stamped with the device id in updatedBy.
        assertEquals(AppLinker.deviceId(app.activity), c1.getString("updatedBy"));
        // Upserting an existing id replaces it in place: the order stays c1,c2 and the name
        // changes.
        resolved(app.call("db:upsert", "[\"customers\", {\"id\":\"c1\",\"name\":\"Modrá s.r.o.\"}]"));

        JSONObject data = data(app);
        assertEquals("c1,c2", ids(data, "customers"));
        assertEquals("Modrá s.r.o.", data.getJSONArray("customers").getJSONObject(0).getString("name"));
        assertEquals("i1", ids(data, "invoices"));
        // Four upserts (c1, c2, i1, then c1 again) bring seq to 4, so each upsert counts,
        // including the replacement.
        assertEquals(4, data.getJSONObject("sync").getInt("seq"));
        // Changes are written to data.json in the files directory.
        assertTrue(new String(Files.readAllBytes(new File(files, "data.json").toPath()), StandardCharsets.UTF_8).contains("Zelená"));

        app.call("db:settings", "[{\"profile\":{\"name\":\"Jan\"}}]");
        // Settings are merged: saving only invoice keeps the profile set by the call before.
        JSONObject settings = resolved(app.call("db:settings", "[{\"invoice\":{\"dueDays\":14}}]")).getJSONObject("v");
        assertEquals("Jan", settings.getJSONObject("profile").getString("name"));
        assertEquals(14, data(app).getJSONObject("settings").getJSONObject("invoice").getInt("dueDays"));
    }

    @Test
    public void backupIsListedAndRestored() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        app.call("db:upsert", "[\"customers\", {\"id\":\"c1\"}]");
        String name = resolved(app.call("data:backup", "[]")).getString("v");
        // The name must follow data-YYYY-MM-DD- plus a 13-digit suffix and .json; the message of
        // the assertion shows the actual name.
        assertTrue(name, name.matches("data-\\d{4}-\\d{2}-\\d{2}-\\d{13}\\.json"));
        assertEquals(name, resolved(app.call("data:backups", "[]")).getJSONArray("v").getString(0));

        app.call("db:upsert", "[\"customers\", {\"id\":\"c2\"}]");
        // Restore takes the backup's file name as its one argument and replaces the current
        // records, so c2 is gone afterwards.
        assertEquals(true, resolved(app.call("data:restore", new JSONArray().put(name).toString())).get("v"));
        assertEquals("c1", ids(data(app), "customers"));
        // The state before the restore is kept as one more backup.
        assertTrue(resolved(app.call("data:backups", "[]")).getJSONArray("v").length() >= 2);
    }

    @Test
    public void restoreRefusesMissingEscapingOrBrokenBackups() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        app.call("db:upsert", "[\"customers\", {\"id\":\"c1\"}]");
        // A truncated JSON file under a backup-like name, for the damaged-backup case.
        Files.write(new File(files, "zalohy/data-2020-01-02.json").toPath(), "{\"settings\":".getBytes(StandardCharsets.UTF_8));

        assertEquals("Záloha nebyla nalezena.", rejection(app.call("data:restore", "[\"data-2020-01-01.json\"]")));
        // A name that reaches outside the backup folder gets the same answer as one that does not
        // exist. A damaged file is refused, and in every case the records stay as they were.
        assertEquals("Záloha nebyla nalezena.", rejection(app.call("data:restore", "[\"../data.json\"]")));
        assertEquals("Záloha je poškozená a nejde obnovit.", rejection(app.call("data:restore", "[\"data-2020-01-02.json\"]")));
        assertEquals("c1", ids(data(app), "customers"));
    }

    @Test
    public void backupZipIsExportedAndImportedIntoAWipedApp() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        byte[] receipt = "%PDF-1.4 receipt".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(files, "prilohy/uctenka.pdf").toPath(), receipt);
        // One attachment in use and one in the _smazane trash folder, both expected back after
        // import.
        File trashed = new File(files, "prilohy/_smazane/stara.pdf");
        trashed.getParentFile().mkdirs();
        Files.write(trashed.toPath(), receipt);
        app.call("db:upsert", "[\"transactions\", {\"id\":\"t1\",\"amount\":120,\"attachment\":\"uctenka.pdf\"}]");
        // The file the save picker is answered with; the export is written there.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked/zaloha.zip");
        zip.getParentFile().mkdirs();

        Object[] export = pick(app, "data:exportBackup", Uri.fromFile(zip));
        Intent save = (Intent) export[0];
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("application/zip", save.getType());
        // The suggested title carries the date and a four-digit time.
        assertTrue(save.getStringExtra(Intent.EXTRA_TITLE).matches("Digital Business záloha \\d{4}-\\d{2}-\\d{2} \\d{4}\\.zip"));
        resolved((String) export[1]);

        // The wipe removes attachments as well as records.
        assertEquals(true, resolved(app.call("data:wipe", "[\"SMAZAT\"]")).get("v"));
        assertFalse(new File(files, "prilohy/uctenka.pdf").exists());

        // Import uses the open-document picker and restores records, the attachment and the
        // trashed file from the same ZIP.
        Object[] imported = pick(app, "data:importBackup", Uri.fromFile(zip));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) imported[0]).getAction());
        assertEquals(true, resolved((String) imported[1]).get("v"));
        assertEquals("t1", ids(data(app), "transactions"));
        assertArrayEquals(receipt, Files.readAllBytes(new File(files, "prilohy/uctenka.pdf").toPath()));
        // A deleted attachment goes back to the trash folder.
        assertArrayEquals(receipt, Files.readAllBytes(trashed.toPath()));
        // The copy of the ZIP taken during import is removed afterwards.
        assertFalse(new File(app.activity.getCacheDir(), "import-zalohy.zip").exists());
    }

    @Test
    public void importRefusesAZipWithoutDataJsonOrNoZip() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        app.call("db:upsert", "[\"customers\", {\"id\":\"c1\"}]");
        File zip = new File(app.activity.getCacheDir(), "picked/jen-prilohy.zip");
        zip.getParentFile().mkdirs();
        // A valid ZIP holding only an attachment and no data.json.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("prilohy/cizi.pdf"));
            out.write("%PDF".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // Refused as no backup. A non-ZIP file with a .zip name then gets its own message, and
        // neither import changes records or extracts the attachment.
        assertEquals(NOT_A_BACKUP, rejection((String) pick(app, "data:importBackup", Uri.fromFile(zip))[1]));

        File text = new File(zip.getParentFile(), "poznamka.zip");
        Files.write(text.toPath(), "no zip".getBytes(StandardCharsets.UTF_8));
        assertEquals("Vybraný soubor není ZIP se zálohou Digital Business.", rejection((String) pick(app, "data:importBackup", Uri.fromFile(text))[1]));

        assertEquals("c1", ids(data(app), "customers"));
        assertFalse(new File(files, "prilohy/cizi.pdf").exists());
    }

    @Test
    public void wipeNeedsTheWordAndEmptiesTheDataButKeepsTheDeviceId() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        app.call("db:upsert", "[\"customers\", {\"id\":\"c1\"}]");
        app.call("data:backup", "[]");
        // Device id and sync epoch are read before the wipe to compare afterwards.
        String device = AppLinker.deviceId(app.activity);
        String epoch = data(app).getJSONObject("sync").getString("epoch");

        // The word must match exactly: lower case is refused, and the records and the one backup
        // stay.
        assertEquals("Pro smazání napište SMAZAT.", rejection(app.call("data:wipe", "[\"smazat\"]")));
        assertEquals("c1", ids(data(app), "customers"));
        assertEquals(1, resolved(app.call("data:backups", "[]")).getJSONArray("v").length());

        // A confirmed wipe empties records, starts a new sync epoch, and deletes data.json and
        // every local backup. It also sets detachedByWipe in the "autozaloha" preferences.
        assertEquals(true, resolved(app.call("data:wipe", "[\"SMAZAT\"]")).get("v"));
        JSONObject data = data(app);
        assertEquals("", ids(data, "customers"));
        assertNotEquals(epoch, data.getJSONObject("sync").getString("epoch"));
        assertFalse(new File(files, "data.json").exists());
        assertEquals(0, resolved(app.call("data:backups", "[]")).getJSONArray("v").length());
        assertTrue(app.activity.getSharedPreferences("autozaloha", 0).getBoolean("detachedByWipe", false));
        // The sync prefs ("propojeni") are cleared, the device id stays.
        assertEquals(device, app.activity.getSharedPreferences("propojeni", 0).getString("deviceId", null));
        // Records saved after the wipe still carry the old device id.
        assertEquals(device, resolved(app.call("db:upsert", "[\"customers\", {\"id\":\"c2\"}]")).getJSONObject("v").getString("updatedBy"));
    }

    /** The automatic backup's ZIP in Downloads/Digital Business, as MediaStore holds it. */
    static Uri autoBackupZip() {
        // Looks up the MediaStore Downloads row with the fixed file name and relative path, and
        // builds its content URI from the row id. It returns null when no such row exists or the
        // cursor is null.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?",
                new String[]{"digital-business-zaloha.zip", "Download/Digital Business/"}, null)) {
            return cursor != null && cursor.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        }
    }

    @Test
    public void autoBackupTurnsOnAndOffBacksUpNowAndRestores() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        JSONObject status = resolved(app.call("autobackup:status", "[]")).getJSONObject("v");
        // Automatic backup is on by default here and does not use legacy storage.
        assertTrue(status.getBoolean("enabled"));
        assertFalse(status.getBoolean("legacyStorage"));
        assertFalse(resolved(app.call("autobackup:set", "[false]")).getJSONObject("v").getBoolean("enabled"));
        // Turning it off cancels the job; turning it on gives a new active job, which is why
        // getAutoBackup().job is read again after each call.
        assertTrue(app.activity.getAutoBackup().job.isCancelled());
        assertTrue(resolved(app.call("autobackup:set", "[true]")).getJSONObject("v").getBoolean("enabled"));
        assertTrue(app.activity.getAutoBackup().job.isActive());

        app.call("db:upsert", "[\"customers\", {\"id\":\"c1\"}]");
        // A backup on demand sets lastAt, leaves lastError null and writes the ZIP to Downloads.
        JSONObject now = resolved(app.call("autobackup:now", "[]")).getJSONObject("v");
        assertFalse(now.isNull("lastAt"));
        assertTrue(now.isNull("lastError"));
        Uri zip = autoBackupZip();
        assertNotNull(zip);

        app.call("db:upsert", "[\"customers\", {\"id\":\"c2\"}]");
        Object[] restore = pick(app, "autobackup:restore", zip);
        Uri folder = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/Digital Business");
        // The restore picker opens in the Downloads/Digital Business folder; restoring from that
        // ZIP brings back c1 and drops c2.
        assertEquals(folder, ((Intent) restore[0]).getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.class));
        assertEquals(true, resolved((String) restore[1]).get("v"));
        assertEquals("c1", ids(data(app), "customers"));
    }

    @Test
    public void startSchedulesTheAutomaticBackup() throws Exception {
        // Data exists before launch, so the start schedules a backup with something to save.
        Files.write(new File(files, "data.json").toPath(), "{\"settings\":{},\"customers\":[{\"id\":\"c1\"}]}".getBytes(StandardCharsets.UTF_8));
        AppHarness app = AppHarness.launch(launcher());
        assertTrue(app.activity.getAutoBackup().job.isActive());
        // Polls every 100 ms for up to 30 seconds until lastAt appears, then requires the ZIP in
        // Downloads.
        long end = System.currentTimeMillis() + 30_000;
        while (!app.activity.getSharedPreferences("autozaloha", 0).contains("lastAt") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull("no automatic backup after the start", autoBackupZip());
    }

    @Test
    public void corruptDataIsSetAsideAndTheNewestGoodBackupLoads() throws Exception {
        File backups = new File(files, "zalohy");
        backups.mkdirs();
        // Three backups with modification times one minute apart in listed order, so the last one,
        // which is truncated JSON, is the newest by both name and time.
        String[][] saved = {
                {"data-2026-01-01.json", "{\"settings\":{},\"customers\":[{\"id\":\"old\"}]}"},
                {"data-2026-01-02.json", "{\"settings\":{},\"customers\":[{\"id\":\"good\"}]}"},
                {"data-2026-01-02-1767312000000.json", "{\"settings\":{},\"customers\":["}};
        for (int i = 0; i < saved.length; i++) {
            File backup = new File(backups, saved[i][0]);
            Files.write(backup.toPath(), saved[i][1].getBytes(StandardCharsets.UTF_8));
            backup.setLastModified(1_767_225_600_000L + i * 60_000L);
        }
        // data.json itself is unreadable, forcing the start to fall back to a backup.
        Files.write(new File(files, "data.json").toPath(), "{\"settings\": {broken".getBytes(StandardCharsets.UTF_8));

        AppHarness app = AppHarness.launch(launcher());
        // The start skips the truncated newest backup and loads "good", not the older "old".
        assertEquals("good", ids(data(app), "customers"));
        // The unreadable data.json is moved aside unchanged under a data.json.poskozeny- name;
        // exactly one such file exists.
        String[] aside = files.list((dir, name) -> name.startsWith("data.json.poskozeny-"));
        assertEquals(1, aside.length);
        assertEquals("{\"settings\": {broken", new String(Files.readAllBytes(new File(files, aside[0]).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void dataLoadedFromABackupIsKeptForTheNextStart() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        app.call("db:upsert", "[\"customers\", {\"id\":\"c1\"}]");
        app.call("data:backup", "[]");
        Files.write(new File(files, "data.json").toPath(), "{\"settings\": {broken".getBytes(StandardCharsets.UTF_8));

        // The second launch recovers c1 from the backup, and the third still finds c1 without the
        // test touching data.json again.
        assertEquals("c1", ids(data(AppHarness.launch(launcher())), "customers"));
        assertEquals("c1", ids(data(AppHarness.launch(launcher())), "customers"));
    }
}
