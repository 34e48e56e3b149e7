/*
 * Renders a page in an offscreen WebView and prints it to a PDF file. export loads the page with a
 * JavaScript bridge holding a deferred and waits up to 60 seconds for it. It then hands the
 * WebView's print adapter to PdfPrinter, which writes into a temporary file beside the target.
 * That file is renamed onto the target only when printing reported no error and produced bytes.
 * The WebView is stopped and destroyed on every exit path.
 */
package unnamed

import android.os.ParcelFileDescriptor
import android.print.PdfPrinter
import android.print.PrintAttributes
import android.webkit.WebView
import cz.norberen.business.MainActivity
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class PdfExporter(
    private val bridge: MultiTypeHolder,
    private val data: JSONObject,
    private val page: String,
    private val jobName: String,
    private val target: File,
) {

    suspend fun export() {
        val ready = CompletableDeferred<Unit>()
        val webView = WebView(bridge.primary as MainActivity)
        try {
            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = false
            webView.settings.allowContentAccess = false
            webView.settings.domStorageEnabled = false
            webView.settings.saveFormData = false
            // PrintJsInterface receives the data as a JSON string together with the ready deferred
            // that the wait below depends on.
            webView.addJavascriptInterface(PrintJsInterface(data.toString(), ready), "DBPrint")
            webView.webViewClient = WebViewClientImpl(1, bridge)
            webView.loadUrl("https://appassets.androidplatform.net/web/renderer/" + page)
            try {
                withTimeout(60_000L) { ready.await() }
            } catch (timeout: TimeoutCancellationException) {
                // A timeout becomes a user-facing BackupException instead of propagating as a
                // cancellation.
                throw BackupException("Příprava dokumentu trvala příliš dlouho.", 0)
            }

            val attributes =
                PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .build()
            val adapter = webView.createPrintDocumentAdapter(jobName)
            target.parentFile?.mkdirs()
            // Writing to a hidden temporary name keeps a failed or empty print from replacing an
            // existing target file.
            val tmp = File(target.parentFile, ".${target.name}.tmp")
            val descriptor =
                ParcelFileDescriptor.open(
                    tmp,
                    ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
                )

            // use closes the descriptor after the coroutine resumes with an error message or null,
            // before the file length is checked.
            val error = descriptor.use {
                suspendCancellableCoroutine<String?> { continuation ->
                    PdfPrinter.print(
                        adapter,
                        attributes,
                        descriptor,
                        PdfCallback(continuation)
                    )
                }
            }
            if (error != null || tmp.length() == 0L) {
                tmp.delete()
                throw BackupException("PDF se nepodařilo vytvořit.", 0)
            }
            if (!tmp.renameTo(target)) {
                tmp.delete()
                throw BackupException("PDF se nepodařilo uložit.", 0)
            }
        } finally {
            webView.stopLoading()
            webView.destroy()
        }
    }
}
