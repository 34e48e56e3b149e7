/*
 * Covers how link records move between this app and its sibling apps. Siblings push and pull link
 * documents through LinkProvider calls (import, export, info, remove), while the page manages
 * links with link:list, link:rename, link:setHere, link:use, link:adopt and link:remove.
 * AppHarness.installSibling registers a package with a signing certificate, and callLinkProvider
 * invokes the provider as that package. The sync:status checks show that choosing, unmarking,
 * adopting and removing a link change the sync link. Later tests cover the eco:apps list and the
 * callers the provider turns away, where a refusal is a SecurityException.
 */
package cz.norberen.business;

import static cz.norberen.business.StartTest.launcher;
import static cz.norberen.business.StartTest.rejection;
import static cz.norberen.business.StartTest.resolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cz.norberen.link.LinkProvider;

/** Links between the maker's apps and the sibling apps; LinkProvider's caller checks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class LinksTest {
    /**
     * A debug-build sibling name. The same name without .debug is refused even with the same
     * certificate, as the last test shows.
     */
    static final String SIBLING = "cz.norberen.scan.debug";
    /**
     * Used as the signing certificate of every sibling installed in these tests.
     */
    static final byte[] CERT = "the maker's debug key".getBytes(StandardCharsets.UTF_8);

    @Before
    public void freshProcess() throws Exception {
        AppHarness.freshProcess();
    }

    /** A links document with one link of origin, whose desktop "PC id" is at ip. */
    static String doc(String id, String origin, String ip) throws Exception {
        // origin names the app that created the link. A caller may remove only links whose origin
        // matches it, as the provider test shows.
        JSONObject link = new JSONObject().put("id", id).put("label", "").put("status", "active").put("origin", origin)
                .put("key", "AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8").put("updatedAt", 1)
                .put("primary", new JSONObject().put("id", "desk-" + id).put("name", "PC " + id).put("ips", new JSONArray().put(ip)));
        // lv is the document format version; export answers with the same number.
        return new JSONObject().put("lv", 1).put("links", new JSONArray().put(link)).toString();
    }

    /**
     * Passes the document in the doc extra, where import reads it.
     */
    static Bundle call(String caller, String method, String arg, String doc) {
        Bundle extras = new Bundle();
        extras.putString("doc", doc);
        return AppHarness.callLinkProvider(caller, method, arg, extras);
    }

    /**
     * Unwraps the items array that the link-managing calls resolve to.
     */
    static JSONArray items(String script) throws Exception {
        return resolved(script).getJSONObject("v").getJSONArray("items");
    }

    @Test
    public void siblingImportsALinkThatThePageListsRenamesAndKeepsFromThisApp() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        AppHarness.installSibling(SIBLING, CERT);
        // ok reports whether the provider accepted the document.
        assertTrue(call(SIBLING, "import", null, doc("L1", "scan", "127.0.0.1")).getBoolean("ok"));

        JSONObject link = items(app.call("link:list", "[]")).getJSONObject(0);
        assertEquals("PC L1", link.getString("name"));
        // originName is the display name for origin scan. usedIn lists this app and the origin app
        // while the link is used here.
        assertEquals("Digital Scan", link.getString("originName"));
        assertEquals("[\"Digital Business\",\"Digital Scan\"]", link.getJSONArray("usedIn").toString());
        assertEquals("Kancelář", items(app.call("link:rename", "[\"L1\", \"Kancelář\"]")).getJSONObject(0).getString("name"));
        // Clearing usedHere drops this app from usedIn but keeps the link.
        JSONObject notHere = items(app.call("link:setHere", "[\"L1\", false]")).getJSONObject(0);
        assertFalse(notHere.getBoolean("usedHere"));
        assertEquals("[\"Digital Scan\"]", notHere.getJSONArray("usedIn").toString());
        assertEquals("Propojení se nenašlo.", rejection(app.call("link:rename", "[\"no such id!\", \"x\"]")));

        // The store on disk is sealed: neither the label nor the desktop's name is readable in it.
        String sealed = new String(Files.readAllBytes(new File(app.activity.getFilesDir(), "links.bin").toPath()), StandardCharsets.UTF_8);
        assertFalse(sealed.contains("Kancelář") || sealed.contains("PC L1"));
    }

    @Test
    public void linkIsUsedAdoptedAndRemoved() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        AppHarness.installSibling(SIBLING, CERT);
        call(SIBLING, "import", null, doc("L1", "scan", "127.0.0.1"));

        // Makes L1 the sync link, which sync:status then reports as linked.
        app.call("link:use", "[\"L1\"]");
        JSONObject status = resolved(app.call("sync:status", "[]")).getJSONObject("v");
        assertTrue(status.optBoolean("linked"));
        assertEquals("L1", status.getString("linkId"));
        // Unmarking the link here also ends the sync link.
        app.call("link:setHere", "[\"L1\", false]");
        assertFalse(resolved(app.call("sync:status", "[]")).getJSONObject("v").optBoolean("linked"));

        // Adopting with false resolves false and changes nothing. With true, it marks the link
        // used here and restores it as the sync link.
        assertEquals(false, resolved(app.call("link:adopt", "[\"L1\", false]")).get("v"));
        assertEquals(true, resolved(app.call("link:adopt", "[\"L1\", true]")).get("v"));
        assertTrue(items(app.call("link:list", "[]")).getJSONObject(0).getBoolean("usedHere"));
        assertTrue(resolved(app.call("sync:status", "[]")).getJSONObject("v").optBoolean("linked"));
        assertEquals("Propojení se nenašlo.", rejection(app.call("link:adopt", "[\"L9\", true]")));

        // Removing the only link leaves an empty list and unlinks sync.
        assertEquals(0, items(app.call("link:remove", "[\"L1\"]")).length());
        assertFalse(resolved(app.call("sync:status", "[]")).getJSONObject("v").optBoolean("linked"));
    }

    @Test
    public void providerExportsAndRemovesOnlyTheCallersOwnLinks() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        AppHarness.installSibling(SIBLING, CERT);
        call(SIBLING, "import", null, doc("S1", "scan", "127.0.0.1"));
        // One link of the sibling's own origin and one of business origin, both imported by the
        // same sibling.
        call(SIBLING, "import", null, doc("B1", "business", "192.168.1.2"));

        // Export returns every link regardless of origin, and names this app business.
        Bundle export = AppHarness.callLinkProvider(SIBLING, "export", null, null);
        assertEquals(1, export.getInt("lv"));
        assertEquals("business", export.getString("app"));
        assertEquals(2, new JSONObject(export.getString("doc")).getJSONArray("links").length());
        assertEquals("business", AppHarness.callLinkProvider(SIBLING, "info", null, null).getString("app"));

        // B1 has business origin, so the scan sibling cannot remove it, while S1 of its own origin
        // goes.
        assertFalse(AppHarness.callLinkProvider(SIBLING, "remove", "B1", null).getBoolean("ok"));
        assertTrue(AppHarness.callLinkProvider(SIBLING, "remove", "S1", null).getBoolean("ok"));
        // Malformed JSON is answered with ok false rather than an exception.
        assertFalse(call(SIBLING, "import", null, "{not json").getBoolean("ok"));
        JSONArray left = items(app.call("link:list", "[]"));
        assertEquals(1, left.length());
        assertEquals("B1", left.getJSONObject(0).getString("id"));
    }

    @Test
    public void linkChangedBroadcastPullsTheSiblingsLinks() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        // The broadcast makes this app take in the sibling's document, so the link shows up
        // without any provider call.
        AppHarness.linkChanged(doc("P1", "scan", "192.168.1.20"));
        assertEquals("P1", items(app.call("link:list", "[]")).getJSONObject(0).getString("id"));
    }

    @Test
    public void ecoAppsListsTheSiblingsAndOpenStartsOnlyAnInstalledKnownOne() throws Exception {
        AppHarness app = AppHarness.launch(launcher());
        JSONArray apps = resolved(app.call("eco:apps", "[]")).getJSONArray("v");
        // The scan entry sits at index 1 and reports installed false before the package exists.
        assertEquals("{\"id\":\"scan\",\"name\":\"Digital Scan\",\"installed\":false,\"current\":false}", apps.getJSONObject(1).toString());
        // A known but absent sibling resolves missing, whereas an unknown id is rejected.
        assertEquals("missing", resolved(app.call("eco:open", "[\"scan\"]")).getString("v"));
        assertEquals("Neznámá appka.", rejection(app.call("eco:open", "[\"nope\"]")));

        AppHarness.installSibling("cz.norberen.scan", CERT);
        assertTrue(resolved(app.call("eco:apps", "[]")).getJSONArray("v").getJSONObject(1).getBoolean("installed"));
        assertEquals("opened", resolved(app.call("eco:open", "[\"scan\"]")).getString("v"));
        // opened means an activity of the installed package was started.
        assertEquals("cz.norberen.scan", shadowOf(app.activity).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Only a SecurityException counts as refusal; any other exception propagates and fails the
     * test.
     */
    static boolean refused(String caller) {
        try {
            AppHarness.callLinkProvider(caller, "info", null, null);
            return false;
        } catch (SecurityException e) {
            return true;
        }
    }

    @Test
    public void providerRefusesCallersThatFailItsChecks() throws Exception {
        AppHarness.launch(launcher());
        // Built directly, the provider sees the call coming from the app's own process, and that
        // alone is refused.
        LinkProvider installed = Robolectric.buildContentProvider(LinkProvider.class).create("cz.norberen.business.propojeni").get();
        try {
            installed.call("export", null, null);
            fail("a call from the app's own process passed");
        } catch (SecurityException expected) {
        }
        // A release build takes only callers signed with the maker's key (its fixed certificate hash).
        AppHarness.installSibling("cz.norberen.scan", CERT);
        assertTrue(refused("cz.norberen.scan"));
        // An app that is not a sibling, and a sibling name the calling uid does not own.
        AppHarness.installSibling("com.example.other.debug", CERT);
        // A name outside the sibling set is refused even with the right certificate.
        assertTrue(refused("com.example.other.debug"));
        // SIBLING is not installed yet, so the calling uid owns no such package.
        assertTrue(refused(SIBLING));
        AppHarness.installSibling(SIBLING, CERT);
        assertFalse(refused(SIBLING));
        // Denying the debug link permission makes the same installed sibling fail again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("cz.norberen.permission.LINK.debug");
        assertTrue(refused(SIBLING));
    }
}
