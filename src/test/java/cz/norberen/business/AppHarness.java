package cz.norberen.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentProvider;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowWebView;

import cz.norberen.link.LinkProvider;

import unnamed.EcoAppRegistry;
import unnamed.LinkHub;
import unnamed.WebBridge;

/**
 * Plays the phone's and the page's part around MainActivity: launches it through its manifest,
 * loads the page as the WebView would, sends channel calls to AndroidBridge.call and reads back
 * every script the app sends to the page (replies and events).
 */
public final class AppHarness {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private int nextId = 1;
    private int read = 0;

    private AppHarness(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static AppHarness launch(Intent intent) {
        try {
            freshProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        RecordingWebView.SCRIPTS.clear();
        AppHarness app = new AppHarness(Robolectric.buildActivity(MainActivity.class, intent).setup());
        app.loadPage();
        return app;
    }

    public WebView webView() {
        return activity.webView;
    }

    public WebBridge bridge() {
        return (WebBridge) ((ShadowWebView) Shadow.extract(webView())).getJavascriptInterface("AndroidBridge");
    }

    /** What the WebView does for the URL MainActivity loaded: page started, the request, page finished. */
    public WebResourceResponse loadPage() {
        ShadowWebView shadow = Shadow.extract(webView());
        String url = shadow.getLastLoadedUrl();
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView(), url, null);
        WebResourceResponse page = request(url);
        client.onPageFinished(webView(), url);
        idle();
        return page;
    }

    /** A request of the page, served through the app's WebViewClient. */
    public WebResourceResponse request(String url) {
        Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        return ((ShadowWebView) Shadow.extract(webView())).getWebViewClient().shouldInterceptRequest(webView(), request);
    }

    /** Sends a call as the page does and returns its id. */
    public int send(String channel, String argsJson) {
        int id = nextId++;
        bridge().call(id, channel, argsJson);
        return id;
    }

    /** Sends a call and waits for its reply script. */
    public String call(String channel, String argsJson) {
        return reply(send(channel, argsJson));
    }

    /** Waits for the reply to call id: "window.__nativeResolve(id, …)" or "window.__nativeReject(id, …)". */
    public String reply(int id) {
        String resolve = "window.__nativeResolve(" + id + ",";
        String reject = "window.__nativeReject(" + id + ",";
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (String script : RecordingWebView.SCRIPTS) {
                if (script.startsWith(resolve) || script.startsWith(reject)) {
                    return script;
                }
            }
            pause();
        }
        throw new AssertionError("no reply to call " + id);
    }

    /** Scripts sent to the page since the last look. */
    public List<String> newScripts() {
        idle();
        List<String> all = RecordingWebView.SCRIPTS;
        List<String> fresh = new ArrayList<>(all.subList(read, all.size()));
        read = all.size();
        return fresh;
    }

    /** Waits for the next activity the app starts for a result (a picker, the camera, a permission). */
    public ShadowActivity.IntentForResult awaitStarted() {
        ShadowActivity shadow = shadowOf(activity);
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            idle();
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.requestCode >= 0) {
                return next;
            }
            pause();
        }
        return null;
    }

    /** Answers a started activity as the user would. */
    public void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    public void answerOk(ShadowActivity.IntentForResult started, Intent data) {
        answer(started, Activity.RESULT_OK, data);
    }

    public void deliver(Intent intent) {
        controller.newIntent(intent);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** True while the system's biometric / device-credential prompt waits for the user. */
    public static boolean promptShowing() {
        idle();
        return ShadowBiometricPrompt.getCurrentPrompt() != null;
    }

    /** Waits for the system's biometric prompt and answers it as the user: passed or cancelled. */
    public void answerPrompt(boolean accept) {
        long end = System.currentTimeMillis() + 30_000;
        while (!promptShowing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no biometric prompt");
            }
            pause();
        }
        if (accept) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
        }
        idle();
    }

    /** Answers the app's runtime permission request (started as an activity for result): all granted or all denied. */
    public void answerPermissions(ShadowActivity.IntentForResult started, boolean grant) {
        String[] names = started.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        answerOk(started, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", names)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", results));
    }

    /** The app goes to the background for a while (onStop), the clock runs on, and it comes back (onStart). */
    public void background(Duration away) {
        controller.pause().stop();
        ShadowSystemClock.advanceBy(away);
        controller.restart().resume();
        idle();
    }

    /** Fires the next alarm the app set (its broadcast reaches the app's receiver); false when none is set. */
    public boolean fireAlarm() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        if (next == null) {
            return false;
        }
        try {
            next.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            return false;
        }
        idle();
        return true;
    }

    /** The app's dialog that is showing now (an AlertDialog such as the attachment source choice), or null. */
    public static android.app.AlertDialog dialogShowing() {
        idle();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for the app's dialog and picks its item (0 = first), or cancels it (back) when item < 0. */
    public void choose(int item) {
        long end = System.currentTimeMillis() + 30_000;
        android.app.AlertDialog dialog;
        while ((dialog = dialogShowing()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no dialog");
            }
            pause();
        }
        if (item < 0) {
            dialog.cancel();
        } else {
            shadowOf(dialog).clickOnItem(item);
        }
        idle();
    }

    /**
     * Another app's file: a content provider of that app's authority serves it (name, size, type and
     * contents) at content://AUTHORITY/FILE-NAME, which is returned.
     */
    public static Uri provide(String authority, java.io.File file) {
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
        ForeignFiles.FILES.put(uri.toString(), file.getAbsoluteFile());
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = authority;
        info.exported = true;
        Robolectric.buildContentProvider(ForeignFiles.class).create(info);
        return uri;
    }

    /** Another app's provider: serves only what a subclass overrides, writes nothing. */
    public abstract static class TestProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The provider of another app that provide() registers. */
    public static final class ForeignFiles extends TestProvider {
        static final Map<String, java.io.File> FILES = new java.util.concurrent.ConcurrentHashMap<>();

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            java.io.File file = FILES.get(uri.toString());
            String[] columns = projection != null ? projection : new String[]{"_display_name", "_size"};
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            if (file != null) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals("_display_name") ? file.getName() : columns[i].equals("_size") ? file.length() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            java.io.File file = FILES.get(uri.toString());
            return file == null ? null : java.net.URLConnection.guessContentTypeFromName(file.getName());
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            java.io.File file = FILES.get(uri.toString());
            if (file == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** The uid of the sibling apps that installSibling puts on the phone. */
    public static final int SIBLING_UID = 10777;

    /**
     * Puts one of the maker's sibling apps (package pkg, release or ".debug" build) on the phone: launchable,
     * run as SIBLING_UID, signed with cert (the certificate's bytes) and holding the link permission of its
     * build (Robolectric checks a calling permission against the app's own grants).
     */
    public static void installSibling(String pkg, byte[] cert) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = SIBLING_UID;
        info.signingInfo = new SigningInfo();
        Shadow.<ShadowSigningInfo>extract(info.signingInfo).setSignatures(new Signature[]{new Signature(cert)});
        pm.installPackage(info);
        pm.setPackagesForUid(SIBLING_UID, pkg);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        shadowOf(app).grantPermissions("cz.norberen.permission.LINK" + EcoAppRegistry.permissionSuffix(pkg));
    }

    /**
     * Sibling app caller (as SIBLING_UID) calls this app's LinkProvider through the content resolver. A ".debug"
     * sibling reaches this app's debug build (package and authority with ".debug"): debug builds talk only to
     * debug builds, and their caller checks take the debug form.
     */
    public static Bundle callLinkProvider(String caller, String method, String arg, Bundle extras) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Context build = !caller.endsWith(".debug") ? app : new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return app.getPackageName() + ".debug";
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = build.getPackageName() + ".propojeni";
        info.exported = true;
        LinkProvider provider = new LinkProvider();
        provider.attachInfo(build, info);
        ShadowContentResolver.registerProviderInternal(info.authority, provider);
        Shadow.<ShadowContentProvider>extract(provider).setCallingPackage(caller);
        ShadowBinder.setCallingUid(SIBLING_UID);
        try {
            return app.getContentResolver().call(Uri.parse("content://" + info.authority), method, arg, extras);
        } finally {
            ShadowBinder.reset();
        }
    }

    /**
     * The app's sibling apps export doc (a links document) through their LinkProvider and one announces
     * LINK_CHANGED; returns when the app's receiver has done its work.
     */
    public static void linkChanged(String doc) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (String pkg : EcoAppRegistry.siblingPackages(app.getPackageName())) {
            ShadowContentResolver.registerProviderInternal(pkg + ".propojeni", new SiblingLinks(doc));
        }
        app.sendBroadcast(new Intent(LinkHub.ACTION_CHANGED).setPackage(app.getPackageName()));
        idle();
        FutureTask<Object> done = new FutureTask<>(() -> null);
        LinkHub.executor.execute(done);
        done.get();
    }

    /** A sibling app's LinkProvider as linkChanged registers it: its export is the document it was given. */
    public static final class SiblingLinks extends TestProvider {
        private final String doc;

        SiblingLinks(String doc) {
            this.doc = doc;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle reply = new Bundle();
            reply.putInt("lv", 1);
            reply.putString("doc", doc);
            return method.equals("export") ? reply : null;
        }
    }

    /**
     * A phone starts each test's app in a new process; Robolectric keeps the app's static state from test to
     * test. Drops what the process keeps for the links: the shared services (sync client) and the links store.
     */
    public static void freshProcess() throws Exception {
        unnamed.AppLinker.connection = null;
        java.lang.reflect.Field store = LinkHub.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(LinkHub.INSTANCE, null);
        // A new process also reloads the data document and FileProvider's roots.
        java.lang.reflect.Field loading = unnamed.AppLinker.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(unnamed.AppLinker.INSTANCE, null);
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Gives installed app pkg an activity that takes action for files of type, e.g. the companion's SEND_TO_PC for PDFs. */
    public static void addHandler(String pkg, String action, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName handler = new ComponentName(pkg, pkg + ".Handler" + Math.abs(action.hashCode()));
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(handler, filter);
    }

    /** The phone joins Wi-Fi, the local network the desktop is on (on), or has mobile data only (off). */
    public static void wifi(boolean on) {
        android.net.ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(on ? android.net.NetworkCapabilities.TRANSPORT_WIFI : android.net.NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), caps);
    }
}
