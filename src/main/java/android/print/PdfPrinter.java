/*
 * Drives a PrintDocumentAdapter through start, one layout pass, and one write of all pages into
 * the given descriptor, then reports a single outcome. Each ending path goes through finish: a
 * finished write, or a failure or cancellation at either stage. finish calls the adapter's
 * onFinish before the caller's callback.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

/**
 * Writes a print adapter's document to a file: layout with the given attributes, then all pages.
 * It lives in android.print to reach the result callbacks' constructors, which the SDK hides.
 */
public final class PdfPrinter {
    public interface Callback {
        /** error is null when every page was written. */
        void onFinished(String error);
    }

    public static void print(final PrintDocumentAdapter adapter, PrintAttributes attributes,
            final ParcelFileDescriptor descriptor, final Callback callback) {
        // onStart must come before onLayout, as the adapter lifecycle requires.
        adapter.onStart();
        // Null old attributes make this the first layout. The new CancellationSignal is kept
        // nowhere, so nothing here can cancel it, and the extras bundle is null.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                // Writing starts only after layout succeeds. info and changed go unused because
                // every page is requested anyway.
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                finish(adapter, callback, null);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                // String.valueOf turns a null error into the text "null", so
                                // onFinished still gets a non-null error.
                                finish(adapter, callback, String.valueOf(error));
                            }

                            @Override
                            public void onWriteCancelled() {
                                // Cancellation is passed on as the error text "cancelled", which
                                // keeps it apart from success's null.
                                finish(adapter, callback, "cancelled");
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                finish(adapter, callback, String.valueOf(error));
            }

            @Override
            public void onLayoutCancelled() {
                finish(adapter, callback, "cancelled");
            }
        }, null);
    }

    /**
     * Closing the adapter first means its lifecycle is over before the caller acts on the result.
     */
    private static void finish(PrintDocumentAdapter adapter, Callback callback, String error) {
        adapter.onFinish();
        callback.onFinished(error);
    }
}
