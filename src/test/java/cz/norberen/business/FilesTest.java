/*
 * Robolectric tests for the file channels: saving exports through the create-document dialog or
 * straight into vystupy/Exporty under the files folder, and reading picked documents. They check
 * that files are opened or shown only from inside that folder, and that attachments come from the
 * camera or the document picker. Files from other apps arrive by intent into an inbox. Calls that
 * open a picker or camera are sent, answered with a result through the harness and then read by
 * id; incoming intents are delivered, and the test waits for the __nativeEvent script pushed to
 * the page. The last test draws a receipt with AWT and checks that receipt:ocr reads its text from
 * an inbox item.
 */
package cz.norberen.business;

import static cz.norberen.business.StartTest.rejection;
import static cz.norberen.business.StartTest.resolved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Output files, attachments and the inbox, receipt OCR and incoming intents with an attachment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class FilesTest {
    /**
     * Each test gets a fresh folder for the files it pretends were picked or shared; JUnit deletes
     * it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        // Writing UTF-8 bytes keeps the Czech names and content intact when the app reads them
        // back.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Sends a call, answers the picker or camera it opens (null data cancels), returns the reply. */
    private static String answered(AppHarness app, String channel, String args, Uri picked) {
        int id = app.send(channel, args);
        ShadowActivity.IntentForResult started = app.awaitStarted();
        // A null pick answers with RESULT_CANCELED; the result intent is still passed, only with
        // null data.
        app.answer(started, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(picked));
        return app.reply(id);
    }

    /** The scripts sent to the page until one contains part. */
    private static String awaitScript(AppHarness app, String part) throws Exception {
        StringBuilder seen = new StringBuilder();
        // Polls every 10 ms for up to 30 seconds and keeps every script seen, so the timeout
        // message lists all of them.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            app.newScripts().forEach(script -> seen.append(script).append('\n'));
            if (seen.indexOf(part) >= 0) {
                return seen.toString();
            }
        }
        throw new AssertionError(part + " never came: " + seen);
    }

    private static Intent deliverAndWait(AppHarness app, Intent intent, String event) throws Exception {
        // Scripts already sent are drained first, so the wait sees only those caused by this
        // delivery.
        app.newScripts();
        app.deliver(intent);
        // The wait stops at the first __nativeEvent call, so that event must be the expected one;
        // "error:" marks a refused intent.
        assertTrue(awaitScript(app, "__nativeEvent(\"").contains("__nativeEvent(\"" + event));
        return intent;
    }

    private static Intent share(Uri uri) {
        // A PDF share carries its content URI in EXTRA_STREAM rather than as data.
        return new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri);
    }

    private static Intent addExpense(Uri attachment) {
        // The attachment goes in as the intent data, with version 2 and amount "12.5", which the
        // inbox reports as "12.50".
        return new Intent("cz.norberen.action.ADD_EXPENSE", attachment).putExtra("cz.norberen.extra.V", 2).putExtra("cz.norberen.extra.AMOUNT", "12.5");
    }

    /** The inbox items by name. */
    private static JSONObject inbox(AppHarness app) throws Exception {
        JSONArray items = resolved(app.call("inbox:list", "[]")).getJSONArray("v");
        JSONObject byName = new JSONObject();
        for (int i = 0; i < items.length(); i++) {
            // Items are keyed by name, so the tests give each delivered file a distinct name.
            byName.put(items.getJSONObject(i).getString("name"), items.getJSONObject(i));
        }
        return byName;
    }

    @Test
    public void csvIsSavedThroughTheSaveDialogWithACopyInExporty() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        File chosen = tmp.newFile("chosen.csv");
        // The default name has a folder part, a colon and an upper-case extension.
        int id = app.send("data:saveFile", "[{\"defaultName\":\"a/Report: Q1.CSV\",\"content\":\"a;b\"}]");
        ShadowActivity.IntentForResult started = app.awaitStarted();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.getAction());
        // "a/Report: Q1.CSV" becomes "Report_ Q1.csv": the part up to the slash is dropped, the
        // colon becomes an underscore and the extension is lower-cased.
        assertEquals("Report_ Q1.csv", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        app.answerOk(started, new Intent().setData(Uri.fromFile(chosen)));
        File copy = new File(resolved(app.reply(id)).getString("v"));

        // The chosen file and the copy both start with a UTF-8 byte order mark before the content.
        byte[] expected = "\ufeffa;b".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(expected, Files.readAllBytes(chosen.toPath()));
        assertArrayEquals(expected, Files.readAllBytes(copy.toPath()));
        assertEquals(new File(app.activity.getFilesDir(), "vystupy/Exporty/Report_ Q1.csv"), copy);
        // A cancelled save dialog resolves with null instead of rejecting.
        assertTrue(resolved(answered(app, "data:saveFile", "[{\"content\":\"x\"}]", null)).isNull("v"));
    }

    @Test
    public void fileIsSavedInExportyAndAPickedFileIsRead() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        // "../pozn*mka.txt" becomes "pozn_mka.txt": the parent step is dropped and the asterisk
        // replaced. The content reads back as exactly "ahoj", so no byte order mark is added here.
        File saved = new File(resolved(app.call("file:save", "[{\"defaultName\":\"../pozn*mka.txt\",\"content\":\"ahoj\"}]")).getString("v"));
        assertEquals(new File(app.activity.getFilesDir(), "vystupy/Exporty/pozn_mka.txt"), saved);
        assertEquals("ahoj", Files.readString(saved.toPath()));

        Uri picked = AppHarness.provide("com.example.documents", file("seznam.csv", "\ufeffjméno;částka\n"));
        JSONObject read = resolved(answered(app, "file:pick", "[]", picked)).getJSONObject("v");
        assertEquals("seznam.csv", read.getString("name"));
        // The leading byte order mark is stripped from the picked file's content.
        assertEquals("jméno;částka\n", read.getString("content"));
    }

    @Test
    public void onlyFilesInsideTheOutputFolderAreShownOrOpened() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        File folder = new File(app.activity.getFilesDir(), "vystupy/Exporty");
        folder.mkdirs();
        File csv = new File(folder, "a.CSV");
        File txt = new File(folder, "b.txt");
        Files.writeString(csv.toPath(), "x");
        Files.writeString(txt.toPath(), "y");

        // openFile resolves null and starts a wrapping intent whose EXTRA_INTENT is the actual
        // VIEW intent.
        assertTrue(resolved(app.call("data:openFile", new JSONArray().put(csv.getPath()).toString())).isNull("v"));
        Intent view = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is exposed through the app's content authority, keeping its upper-case
        // extension, with a read grant flag.
        assertEquals("content://cz.norberen.business.soubory/files/vystupy/Exporty/a.CSV", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(resolved(app.call("data:showFile", new JSONArray().put(txt.getPath()).toString())).isNull("v"));

        String unknown = "Neznámý soubor.";
        // openFile refuses the .txt file even though showFile accepted it, while a.CSV opened, so
        // the extension check ignores case.
        assertEquals(unknown, rejection(app.call("data:openFile", new JSONArray().put(txt.getPath()).toString())));
        // A path that climbs out with ".." and a file outside the folder get the same unknown-file
        // message; a missing file inside it gets its own message.
        assertEquals(unknown, rejection(app.call("data:openFile", new JSONArray().put(folder + "/../../../a.csv").toString())));
        assertEquals(unknown, rejection(app.call("data:showFile", new JSONArray().put(file("c.csv", "z").getPath()).toString())));
        assertEquals("Soubor už neexistuje.", rejection(app.call("data:showFile", new JSONArray().put(folder + "/gone.csv").toString())));
    }

    @Test
    public void outputFolderOpensDownloadsWhileTheDataFolderRefuses() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        assertTrue(resolved(app.call("data:openOutput", "[]")).isNull("v"));
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(app.activity).getNextStartedActivity().getAction());
        // The data folder is not opened; the rejection explains that the data lives in the phone's
        // private storage.
        assertTrue(rejection(app.call("data:openFolder", "[]")).startsWith("Data jsou v soukromé části telefonu"));
    }

    @Test
    public void attachmentIsPickedByPhotoOrFileAndOpens() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        int id = app.send("attachment:pick", "[]");
        // Option 0 of the choice is the camera, option 1 the document picker.
        app.choose(0);
        ShadowActivity.IntentForResult camera = app.awaitStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream out = app.activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            // Writes JPEG start bytes to the output URI the camera intent carries, as a camera app
            // would.
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1});
        }
        app.answerOk(camera, new Intent());
        JSONObject photo = resolved(app.reply(id)).getJSONObject("v");
        // A photo's original name is built from a digit date pattern and the .jpg extension.
        assertTrue(photo.getString("original").matches("Účtenka \\d{4}-\\d{2}-\\d{2}\\.jpg"));

        id = app.send("attachment:pick", "[]");
        app.choose(1);
        ShadowActivity.IntentForResult picker = app.awaitStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        app.answerOk(picker, new Intent().setData(AppHarness.provide("com.example.documents", file("faktura.pdf", "%PDF-1.4"))));
        JSONObject document = resolved(app.reply(id)).getJSONObject("v");
        assertEquals("faktura.pdf", document.getString("original"));

        // Cancelling the choice takes no photo and opens no picker.
        id = app.send("attachment:pick", "[]");
        // choose(-1) cancels the choice, resolving null with nothing started.
        app.choose(-1);
        assertTrue(resolved(app.reply(id)).isNull("v"));
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());

        // The stored name returned by the pick opens the attachment; a name with a path or an
        // unknown file is rejected.
        assertTrue(resolved(app.call("attachment:open", new JSONArray().put(document.getString("name")).toString())).isNull("v"));
        assertEquals("Tento typ přílohy se neotevírá.", rejection(app.call("attachment:open", "[\"../data.json\"]")));
        assertEquals("Příloha se nenašla.", rejection(app.call("attachment:open", "[\"chybi.pdf\"]")));
    }

    @Test
    public void filesFromOtherAppsReachTheInboxAndOwnFilesAreRefused() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        // Both a share and an add-expense intent from another app end in an "inbox" event.
        deliverAndWait(app, share(AppHarness.provide("com.other.app", file("doklad.pdf", "%PDF-1.4"))), "inbox");
        deliverAndWait(app, addExpense(AppHarness.provide("com.other.app", file("uctenka.pdf", "%PDF-1.4"))), "inbox");

        JSONObject items = inbox(app);
        assertEquals(2, items.length());
        assertTrue(items.getJSONObject("doklad.pdf").isNull("expense"));
        assertEquals("12.50", items.getJSONObject("uctenka.pdf").getJSONObject("expense").getString("amount"));
        assertTrue(resolved(app.call("app:intent", "[]")).isNull("v"));

        // A URI under the app's own authority is refused for both intent kinds, and so is a .pdf
        // whose content lacks the PDF header; the inbox keeps its two items.
        Uri own = Uri.parse("content://cz.norberen.business.soubory/files/data.json");
        deliverAndWait(app, share(own), "error:");
        deliverAndWait(app, addExpense(own), "error:");
        deliverAndWait(app, share(AppHarness.provide("com.other.app", file("text.pdf", "no pdf"))), "error:");
        assertEquals(2, inbox(app).length());
    }

    @Test
    public void inboxItemsAreTakenAsAttachmentsOrDiscarded() throws Exception {
        AppHarness app = AppHarness.launch(StartTest.launcher());
        deliverAndWait(app, share(AppHarness.provide("com.other.app", file("a.pdf", "%PDF-1.4"))), "inbox");
        deliverAndWait(app, share(AppHarness.provide("com.other.app", file("b.pdf", "%PDF-1.4"))), "inbox");
        String first = inbox(app).getJSONObject("a.pdf").getString("id");
        String second = inbox(app).getJSONObject("b.pdf").getString("id");

        // With keep true the item is copied as an attachment but stays in the inbox, so the same
        // id can be taken again, which removes it.
        JSONObject kept = resolved(app.call("inbox:take", new JSONArray().put(first).put(new JSONObject().put("keep", true)).toString())).getJSONObject("v");
        assertEquals("a.pdf", kept.getString("original"));
        JSONObject taken = resolved(app.call("inbox:take", new JSONArray().put(first).toString())).getJSONObject("v");
        assertTrue(resolved(app.call("attachment:open", new JSONArray().put(taken.getString("name")).toString())).isNull("v"));
        assertTrue(resolved(app.call("inbox:discard", new JSONArray().put(second).toString())).getBoolean("v"));
        // After the take and the discard, the inbox is empty.
        assertEquals(0, resolved(app.call("inbox:list", "[]")).getJSONArray("v").length());
        // An id containing a path is rejected as an unknown item.
        assertEquals("Neznámá položka.", rejection(app.call("inbox:discard", "[\"../data\"]")));
    }

    @Test
    public void receiptTextIsReadFromTheImage() throws Exception {
        // Headless mode lets AWT draw into the image without a display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 200);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 44));
        g.drawString("PEKARNA KLAS", 30, 80);
        // Large bold black text on white gives the text recognition clear lines to read.
        g.drawString("CELKEM 123.50", 30, 160);
        g.dispose();
        File png = tmp.newFile("uctenka.png");
        ImageIO.write(image, "png", png);

        AppHarness app = AppHarness.launch(StartTest.launcher());
        // A VIEW intent carrying an image also lands in the inbox.
        deliverAndWait(app, new Intent(Intent.ACTION_VIEW, AppHarness.provide("com.other.app", png)), "inbox");
        String id = inbox(app).getJSONObject("uctenka.png").getString("id");
        JSONObject read = resolved(app.call("receipt:ocr", new JSONArray().put(new JSONObject().put("inboxId", id)).toString())).getJSONObject("v");
        // The recognised text is the failure message, so a mismatch shows what was read.
        assertTrue(read.getString("text"), read.getString("text").contains("PEKARNA KLAS"));
        assertTrue(read.getString("text"), read.getString("text").contains("123.50"));
        // An id that is not in the inbox is rejected with the not-found message.
        assertEquals("Účtenka se nenašla.", rejection(app.call("receipt:ocr", "[{\"inboxId\":\"ds-1-00000000\"}]")));
    }
}
