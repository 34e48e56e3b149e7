package cz.norberen.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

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
            if (next != null) {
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
}
