package unnamed

import android.print.PdfPrinter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes PdfExporter with null when the PDF was written, else with the error text. */
class PdfCallback(private val continuation: CancellableContinuation<String?>) : PdfPrinter.Callback {
    override fun onFinished(error: String?) {
        if (continuation.isActive) continuation.resume(error)
    }
}
