package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** Closes a resource; a failure while closing is added to the pending error (cause), if there is one. */
public final class AutoCloseableUtils {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
