package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** Shrunk name of kotlin's CloseableKt. */
public final class ff1 {
    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
