package unnamed

import android.webkit.JavascriptInterface
import kotlinx.coroutines.CompletableDeferred

/** The print page's "DBPrint" object: hands the page its data and hears that the page is laid out. */
class PrintJsInterface(private val json: String, private val signal: CompletableDeferred<Unit>) {
    @JavascriptInterface
    fun getData(): String = json

    @JavascriptInterface
    fun ready() {
        signal.complete(Unit)
    }
}
