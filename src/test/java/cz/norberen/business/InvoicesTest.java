/*
 * Drives the app through its script bridge with AppHarness, calling handlers such as invoice:pdf,
 * invoice:transfer, mail:draft, invoice:qrPreview and invoice:iban with JSON argument arrays. Each
 * test checks what a call resolves to or rejects with, and which files or intents it leaves
 * behind. AppHarness.freshProcess runs before every test, and withDocuments seeds data through
 * db:settings and db:upsert before documents are requested. Generated PDFs are read back as plain
 * text and matched fragment by fragment, so layout never matters. The last test waits for the
 * background recurring-invoice thread and then checks its log and stored preferences.
 */
package cz.norberen.business;

import static cz.norberen.business.StartTest.launcher;
import static cz.norberen.business.StartTest.rejection;
import static cz.norberen.business.StartTest.resolved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Invoice documents (transfer, mail draft), payment helpers and the recurring invoices plan. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class InvoicesTest {
    /**
     * The IBAN that the seeded account 19-2000145399/0800 turns into. It is expected verbatim in
     * invoice and reminder PDFs, in the QR payment string and from invoice:iban.
     */
    static final String IBAN = "CZ6508000000192000145399";
    /** PDFBox tells of each standard font it maps to a system font; only errors are shown. */
    static final Logger PDFBOX = Logger.getLogger("org.apache.pdfbox");

    static {
        // Set once at class load, so it covers every test. The logger is kept in a static field
        // because java.util.logging holds loggers weakly, and a collected logger would lose this
        // level.
        PDFBOX.setLevel(Level.SEVERE);
    }

    /**
     * Runs before each test. The assertions below that output folders and preferences are absent
     * rely on this.
     */
    @Before
    public void freshProcess() throws Exception {
        AppHarness.freshProcess();
    }

    /** The app with a supplier profile, invoice f1 (two lines, 3350.50, 1000 paid) and quote n1. */
    private static AppHarness withDocuments() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // The bank account in this profile is what invoice PDFs and reminders print as an IBAN.
        resolved(app.call("db:settings", "[{\"profile\":{\"name\":\"Jan Novák\",\"ico\":\"12345678\",\"bankAccount\":\"19-2000145399/0800\"}}]"));
        // The total is 2 × 1500 + 350.5 = 3350.50, where the line without qty counts once. The
        // single payment of 1000 leaves 2350.50, the figure the reminder prints.
        resolved(app.call("db:upsert", "[\"invoices\", {\"id\":\"f1\",\"number\":\"20250007\",\"customer\":{\"name\":\"Modrá Kancelář s.r.o.\"},"
                + "\"items\":[{\"name\":\"Konzultace\",\"qty\":2,\"price\":1500},{\"name\":\"Doprava\",\"price\":350.5}],\"payments\":[{\"amount\":1000}]}]"));
        // Stored in the quotes collection, which is searched only when kind is quote. That is why
        // f1 is refused as a quote further down.
        resolved(app.call("db:upsert", "[\"quotes\", {\"id\":\"n1\",\"number\":\"N2025-3\",\"customer\":{\"name\":\"Modrá Kancelář s.r.o.\"},"
                + "\"items\":[{\"name\":\"Web\",\"price\":12000}]}]"));
        return app;
    }

    /**
     * Extracts only the text layer. Try-with-resources closes the document so the file is not held
     * open afterwards.
     */
    private static String pdfText(File file) throws Exception {
        try (PDDocument document = PDDocument.load(file)) {
            return new PDFTextStripper().getText(document);
        }
    }

    /**
     * Substring matching ignores the order and position of fragments. The failure message includes
     * the full extracted text.
     */
    private static void assertHolds(String text, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in " + text, text.contains(part));
        }
    }

    /**
     * Generated documents go under vystupy in the app's private files directory, one subfolder per
     * document kind.
     */
    private static File outputs(AppHarness app, String folder) {
        return new File(app.activity.getFilesDir(), "vystupy/" + folder);
    }

    @Test
    public void invoicePdfCarriesNumberCustomerLinesAndTotal() throws Exception {
        AppHarness app = withDocuments();
        // The call resolves with the written file's absolute path under key v.
        File pdf = new File(resolved(app.call("invoice:pdf", "[\"f1\"]")).getString("v"));
        assertEquals(new File(outputs(app, "Faktury"), "Faktura 20250007.pdf"), pdf);
        // Amounts use a comma as the decimal separator when no language is given.
        assertHolds(pdfText(pdf), "Faktura 20250007", "Modrá Kancelář s.r.o.", "Konzultace", "Doprava", "3350,50 CZK", IBAN);
        // Written through a temp file that is renamed: nothing else is left in the folder.
        assertArrayEquals(new String[]{pdf.getName()}, pdf.getParentFile().list());
    }

    @Test
    public void quotesAndRemindersGoToTheirFoldersWithTheirOwnTotals() throws Exception {
        AppHarness app = withDocuments();
        // A second argument object selects the document kind. Without it the id is looked up as an
        // invoice.
        File quote = new File(resolved(app.call("invoice:pdf", "[\"n1\", {\"kind\":\"quote\"}]")).getString("v"));
        assertEquals(new File(outputs(app, "Nabídky"), "Nabídka N2025-3.pdf"), quote);
        String quoteText = pdfText(quote);
        assertHolds(quoteText, "Nabídka N2025-3", "Web", "12000,00 CZK");
        assertFalse("a quote carries no payment", quoteText.contains("IBAN"));

        // The level is clamped to 1-3; what remains is the total less the payments.
        File reminder = new File(resolved(app.call("invoice:pdf", "[\"f1\", {\"kind\":\"reminder\",\"level\":5,\"lang\":\"en\"}]")).getString("v"));
        // With lang en the labels are English and the decimal separator becomes a dot. The clamped
        // level appears both in the file name suffix and in the heading.
        assertEquals(new File(outputs(app, "Upomínky"), "Reminder 20250007 (3).pdf"), reminder);
        // 3350.50 − 1000 = 2350.50.
        assertHolds(pdfText(reminder), "Reminder 20250007", "Reminder no. 3", "Paid: 1000.00 CZK", "Remaining: 2350.50 CZK", IBAN);
    }

    @Test
    public void unknownDocumentsAreRefusedAndNoPdfIsMade() throws Exception {
        AppHarness app = withDocuments();
        assertEquals("Faktura se nenašla.", rejection(app.call("invoice:pdf", "[\"zzz\"]")));
        // An object carrying a null id gets the same refusal as an unknown id.
        assertEquals("Faktura se nenašla.", rejection(app.call("invoice:pdf", "[{\"id\":null}]")));
        // An invoice id is no quote id.
        assertEquals("Nabídka se nenašla.", rejection(app.call("invoice:pdf", "[\"f1\", {\"kind\":\"quote\"}]")));
        // Refusal comes before any folder is created, so neither output folder exists.
        assertFalse(outputs(app, "Faktury").exists() || outputs(app, "Nabídky").exists());
    }

    @Test
    public void reportPdfGoesToVykazy() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // Needs no stored data: the title, columns, rows and total all come from the argument
        // object.
        File pdf = new File(resolved(app.call("report:pdf", "[{\"fileName\":\"Výkaz 03/2025\",\"title\":\"Výkaz práce – březen\","
                + "\"columns\":[\"Datum\",\"Hodiny\"],\"rows\":[[\"2025-03-03\",8]],\"total\":\"8 h\"}]")).getString("v"));
        // A slash in the name cannot reach another folder.
        assertEquals(new File(outputs(app, "Výkazy"), "Výkaz 03_2025.pdf"), pdf);
        // The total string is printed after the Celkem label.
        assertHolds(pdfText(pdf), "Výkaz práce – březen", "2025-03-03", "Celkem: 8 h");
        // Both a missing fileName and an argument that is not an object give the same refusal.
        assertEquals("Neplatný výkaz.", rejection(app.call("report:pdf", "[{\"title\":\"bez jména\"}]")));
        assertEquals("Neplatný výkaz.", rejection(app.call("report:pdf", "[\"x\"]")));
    }

    @Test
    public void transferHandsThePdfToTheCompanionApp() throws Exception {
        AppHarness app = withDocuments();
        // Without the companion nothing is built.
        assertEquals("missing", resolved(app.call("invoice:transfer", "[\"f1\"]")).getJSONObject("v").getString("result"));
        assertFalse(outputs(app, "Faktury").exists());

        // Installing the companion package is enough for a plain ACTION_SEND share addressed to
        // that package.
        AppHarness.installSibling("cz.norberen.scan", "companion".getBytes(StandardCharsets.UTF_8));
        assertEquals("launched", resolved(app.call("invoice:transfer", "[\"f1\"]")).getJSONObject("v").getString("result"));
        Intent share = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("cz.norberen.scan", share.getPackage());
        assertEquals("application/pdf", share.getType());
        // Read permission must be granted on the stream Uri, because the receiving app cannot
        // otherwise open a file in this app's private storage.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class) != null && (share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(outputs(app, "Faktury"), "Faktura 20250007.pdf").isFile());

        // Once the companion declares a handler for this action with the PDF type, that action is
        // used instead of the generic share. The document title travels as an extra.
        AppHarness.addHandler("cz.norberen.scan", "cz.norberen.action.SEND_TO_PC", "application/pdf");
        resolved(app.call("invoice:transfer", "[\"f1\"]"));
        Intent toPc = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("cz.norberen.action.SEND_TO_PC", toPc.getAction());
        assertEquals("Faktura 20250007", toPc.getStringExtra("cz.norberen.extra.TITLE"));
    }

    @Test
    public void mailDraftOpensTheMailAppAndRefusesABadAddress() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // Spaces around the address are trimmed before validation, and the trimmed address is the
        // one passed on.
        assertTrue(resolved(app.call("mail:draft", "[{\"to\":\" jan@example.cz \",\"subject\":\"Faktura 20250007\",\"body\":\"Dobrý den\"}]")).getBoolean("v"));
        Intent mail = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto Uri carries no recipient. Recipients go in EXTRA_EMAIL, while the mailto
        // scheme limits the chooser to mail apps.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"jan@example.cz"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Faktura 20250007", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Rejected forms: a doubled at sign, a domain without a dot, a display name with angle
        // brackets, and two addresses in one field.
        for (String bad : new String[]{"jan@@example.cz", "jan@example", "Jan <jan@example.cz>", "a@b.cz,c@d.cz"}) {
            assertEquals("Neplatná e-mailová adresa.", rejection(app.call("mail:draft", "[{\"to\":" + JSONObject.quote(bad) + "}]")));
        }
        // None of the refused calls started an activity.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void qrPreviewGivesTheCzechPaymentString() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // Asterisks separate fields in the payment string. This message holds two of them and is
        // 15 + 60 = 75 characters long.
        String message = "Faktura *2025* " + "x".repeat(60);
        // Expected: the account as an IBAN, the amount with two decimals, CZK by default, VS with
        // the slash dropped, and the message with its asterisks removed (73 characters) cut to 60.
        assertEquals("SPD*1.0*ACC:" + IBAN + "*AM:2350.50*CC:CZK*X-VS:20250007*MSG:" + ("Faktura 2025 " + "x".repeat(60)).substring(0, 60),
                resolved(app.call("invoice:qrPreview", "[{\"account\":\"19-2000145399/0800\",\"amount\":2350.5,\"vs\":\"2025/0007\","
                        + "\"message\":" + JSONObject.quote(message) + "}]")).getString("v"));
        // No amount field for nothing to pay; the currency is taken when it is a code; VS keeps its last 10 digits.
        assertEquals("SPD*1.0*ACC:" + IBAN + "*CC:EUR*X-VS:2345678901",
                resolved(app.call("invoice:qrPreview", "[{\"account\":\"19-2000145399/0800\",\"amount\":0,\"currency\":\"eur\",\"vs\":\"12345678901\"}]")).getString("v"));
        // Changing the last digit breaks the account's check, so the account is refused instead of
        // being encoded.
        assertEquals("Neplatné číslo účtu.", rejection(app.call("invoice:qrPreview", "[{\"account\":\"19-2000145398/0800\",\"amount\":10}]")));
    }

    /** ISO 13616: the IBAN moved round (letters as numbers, C=12, Z=35) leaves 1 mod 97. */
    private static boolean checkDigitsHold(String iban) {
        // Moves the country code and check digits to the end, writing CZ as 1235, so the whole
        // IBAN becomes one decimal number: 20 BBAN digits, then 1235, then the two check digits.
        String moved = iban.substring(4) + "1235" + iban.substring(2, 4);
        // BigInteger is needed because the 26-digit number exceeds long.
        return new BigInteger(moved).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    @Test
    public void ibanIsMadeFromAValidCzechAccountOnly() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        assertEquals(IBAN, resolved(app.call("invoice:iban", "[\"19-2000145399/0800\"]")).getString("v"));
        // Each pair is an account and its expected BBAN: the four-digit bank code, the prefix
        // padded to six digits, then the number padded to ten. For example, 35-123/2010 gives
        // 2010, 000035, 0000000123.
        String[][] valid = {{"2000145399/0800", "0800000000" + "2000145399"}, {"123/0100", "0100000000" + "0000000123"},
                {"35-123/2010", "2010000035" + "0000000123"}};
        for (String[] account : valid) {
            String iban = resolved(app.call("invoice:iban", "[\"" + account[0] + "\"]")).getString("v");
            // Only the part after country and check digits is compared here. The check digits are
            // verified separately through checkDigitsHold.
            assertEquals(account[0], account[1], iban.substring(4));
            assertTrue(iban, iban.startsWith("CZ") && checkDigitsHold(iban));
        }
        // An IBAN typed in lowercase with spaces comes back normalised to the compact uppercase
        // form.
        assertEquals(IBAN, resolved(app.call("invoice:iban", "[\"cz65 0800 0000 1920 0014 5399\"]")).getString("v"));
        // Refused (null): a number or prefix failing mod 11, a short bank code, an IBAN with wrong check digits, no text.
        for (String bad : new String[]{"\"19-2000145398/0800\"", "\"18-2000145399/0800\"", "\"2000145399/080\"", "\"00/0800\"",
                "\"CZ6608000000192000145399\"", "1920001453990800", "null"}) {
            // A refused input still resolves, with v set to null, rather than rejecting.
            assertTrue(bad, resolved(app.call("invoice:iban", "[" + bad + "]")).isNull("v"));
        }
    }

    private static void awaitPlan() throws InterruptedException {
        // Finds the plan's thread by name and waits up to 30 seconds for it. If the thread has
        // already ended or never started, nothing is waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("OpakovaneFaktury")) {
                thread.join(30_000);
            }
        }
    }

    @Test
    public void startingTheAppRunsTheRecurringPlanOnceADay() throws Exception {
        // Cleared first so that only this launch's plan entries are counted.
        ShadowLog.clear();
        AppHarness app = AppHarness.launch(launcher());
        awaitPlan();
        // The plan reaches the generator with today's date. The generator's date pattern is hidden text
        // (DatePattern("")), so it refuses every date: nothing is issued and the day stays open for the next start.
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("OpakovaneFaktury");
        // Exactly one entry, carrying the generator's date error as its throwable.
        assertEquals(1, logged.size());
        assertEquals("Neplatné dnešní datum.", logged.get(0).throwable.getMessage());
        org.json.JSONArray invoices = resolved(app.call("db:get", "[]")).getJSONObject("v").optJSONArray("invoices");
        assertTrue(invoices == null || invoices.length() == 0);
        android.content.SharedPreferences prefs = app.activity.getSharedPreferences("opakovane", Context.MODE_PRIVATE);
        assertNull(prefs.getString("lastRun", null));

        // A day that has run is not run again.
        prefs.edit().putString("lastRun", LocalDate.now().toString()).commit();
        ShadowLog.clear();
        AppHarness.launch(launcher());
        awaitPlan();
        // No entry means the plan stopped before reaching the generator.
        assertTrue(ShadowLog.getLogsForTag("OpakovaneFaktury").isEmpty());
    }
}
