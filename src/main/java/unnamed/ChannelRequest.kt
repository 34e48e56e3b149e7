package unnamed

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

private class ChannelRequest(
    private val channel: String?,
    private val payload: String?,
    private val repository: WebBridge,
    private val requestId: Int
) {
    suspend fun invoke() {
        val result = try {
            // Channels outside allowedActions throw a BackupException, whose message goes back to
            // the page.
            if (channel == null || channel !in WebBridge.allowed) {
                throw BackupException("Neznámý kanál.", 0)
            }
            val array = try {
                // A missing or malformed payload becomes an empty argument array.
                JSONArray(payload ?: "[]")
            } catch (e: Exception) {
                JSONArray()
            }
            val response = repository.dispatch(channel, array)
            val pair = Pair(first = true, second = WebBridge.toJsLiteral(response))
            // Confirmed actions reapply the saved language to chooser titles and reschedule the
            // automatic backup.
            if (channel in WebBridge.confirmedActions) {
                val previous = ChooserTitles.languageOverride
                val language = repository.dataStore.data.optJSONObject("settings")?.optString("language", "system") ?: "system"
                ChooserTitles.languageOverride = language
                repository.activity.autoBackup.scheduleAutoBackup()
            }
            pair
        } catch (e: BackupException) {
            Pair(first = false, second = JSONObject.quote(e.message ?: "Něco se pokazilo."))
        } catch (e: Throwable) {
            Log.w("DigitalBusiness", "Kanál $channel selhal", e)
            Pair(first = false, second = JSONObject.quote("Něco se pokazilo. Zkuste to prosím znovu."))
        }
        // The result is always posted to the WebView, on failure too.
        repository.webView.post(Notifier(repository, requestId, result.first, result.second))
    }
}

/** Answers one page call: window.__nativeResolve(id, value) or window.__nativeReject(id, message). */
private class Notifier(
    private val bridge: WebBridge,
    private val id: Int,
    private val ok: Boolean,
    private val literal: String,
) : Runnable {
    override fun run() {
        val hook = if (ok) "__nativeResolve" else "__nativeReject"
        bridge.webView.evaluateJavascript("window.$hook($id, $literal)", null)
    }
}
