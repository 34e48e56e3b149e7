package cz.norberen.business;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView runs no script: this shadow keeps every script the app sends to the page. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        SCRIPTS.add(script);
        super.evaluateJavascript(script, callback);
    }

    @RealObject
    private WebView view;

    /** A page loaded with a DBPrint object (the app's print pages) runs in the renderer's stand-in, stubs/webview. */
    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        Object print = getJavascriptInterface("DBPrint");
        if (print != null) {
            webview.PrintRenderer.load(view, url, getWebViewClient(), print);
        }
    }
}
