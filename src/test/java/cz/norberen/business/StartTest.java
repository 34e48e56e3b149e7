/*
 * Robolectric tests that launch MainActivity through AppHarness and check the bridge's answers by
 * parsing the resolve and reject scripts the page receives. launcher builds the plain start
 * intent, and resolved and rejection turn a reply script into a JSON value or a rejection text.
 * SyncTest reuses all three helpers.
 */
package cz.norberen.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Start, incoming intents, the app and feedback channels, desktop-only and unknown channels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class StartTest {

    /**
     * Action MAIN without the launcher category, aimed at MainActivity.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    /**
     * Takes everything after the first comma, minus the last character, and wraps it as {"v":
     * value}, so bare strings and numbers parse too: window.__nativeResolve(3, "dark") gives
     * {"v":"dark"}.
     */
    static JSONObject resolved(String script) throws Exception {
        assertTrue(script, script.contains("__nativeResolve("));
        String value = script.substring(script.indexOf(',') + 1, script.length() - 1).trim();
        return new JSONObject("{\"v\":" + value + "}");
    }

    /**
     * Renames the reject call so resolved can parse it, then returns the value as text.
     */
    static String rejection(String script) throws Exception {
        assertTrue(script, script.contains("__nativeReject("));
        return resolved(script.replace("__nativeReject(", "__nativeResolve(")).getString("v");
    }

    @Test
    public void startServesThePageFromAssetsAndTheBridgeAnswers() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // The index page must come from the app's assets and mention the bridge.
        WebResourceResponse page = app.request("https://appassets.androidplatform.net/web/renderer/index.html");
        // The three-argument response the app builds is served by the WebView as 200 OK.
        assertEquals("text/html", page.getMimeType());
        try (InputStream in = page.getData()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("AndroidBridge"));
        }
        WebResourceResponse outside = app.request("https://appassets.androidplatform.net/AndroidManifest.xml");
        // A path outside the web folder must not be served: there is either no response or a 404.
        assertTrue(outside == null || outside.getStatusCode() == 404);

        // dataDir must be the files directory, and outputDir a vystupy folder inside it.
        JSONObject info = resolved(app.call("app:info", "[]")).getJSONObject("v");
        assertTrue(info.getString("dataDir").endsWith("/files"));
        assertTrue(info.getString("outputDir").endsWith("/files/vystupy"));
    }

    @Test
    public void addExpenseIntentReachesThePageAsADraft() throws Exception {
        // The amount 12.5 is expected back with two decimals, as 12.50.
        Intent intent = new Intent("cz.norberen.action.ADD_EXPENSE")
                .putExtra("cz.norberen.extra.V", 2)
                .putExtra("cz.norberen.extra.AMOUNT", "12.5")
                .putExtra("cz.norberen.extra.CURRENCY", "EUR");
        AppHarness app = AppHarness.launch(intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        JSONObject draft = resolved(app.call("app:intent", "[]")).getJSONObject("v").getJSONObject("expense");
        assertEquals("12.50", draft.getString("amount"));
        assertEquals("EUR", draft.getString("currency"));

        // A second intent, with an amount that does not parse and a month and day out of range,
        // replaces the draft. The bad fields come back as JSON null rather than failing the call.
        app.deliver(new Intent("cz.norberen.action.ADD_EXPENSE")
                .putExtra("cz.norberen.extra.V", 2)
                .putExtra("cz.norberen.extra.AMOUNT", "12,5x")
                .putExtra("cz.norberen.extra.DATE", "2026-13-45"));
        JSONObject bad = resolved(app.call("app:intent", "[]")).getJSONObject("v").getJSONObject("expense");
        assertTrue(bad.isNull("amount"));
        assertTrue(bad.isNull("date"));
    }

    @Test
    public void actionLinksAndForeignFilesReachThePage() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // The link's path becomes the draft's action.
        app.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("digitalbusiness://akce/expense")));
        assertEquals("expense", resolved(app.call("app:intent", "[]")).getJSONObject("v").getString("action"));

        // Draining the scripts first means the next check sees only what the file intent caused.
        app.newScripts();
        app.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/receipt.pdf")));
        // A file: URI from another app gets an error event on the page.
        assertTrue(String.join("\n", app.newScripts()).contains("__nativeEvent(\"error:"));
    }

    @Test
    public void themeIsStoredAndDesktopOnlyOrUnknownChannelsRefuse() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // setTheme resolves with the theme it stored, and the value lands in the ui preferences
        // under theme.
        assertEquals("dark", resolved(app.call("app:setTheme", "[\"dark\"]")).getString("v"));
        assertEquals("dark", app.activity.getSharedPreferences("ui", 0).getString("theme", null));
        assertNotNull(resolved(app.call("feedback:info", "[]")).getJSONObject("v").getString("app"));

        // Desktop-only channels and unknown channels are rejected with fixed texts.
        assertEquals("Snímek okna jde přiložit jen na počítači.", rejection(app.call("feedback:capture", "[]")));
        assertEquals("Tohle umí jen počítačová verze.", rejection(app.call("sync:pairStart", "[]")));
        assertEquals("Neznámý kanál.", rejection(app.call("nope:nothing", "[]")));
    }
}
