package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

/** Shrunk name of kotlin's ByteStreamsKt. */
public final class pe1 {
    public static long a(InputStream input, OutputStream output) throws IOException {
        return ByteStreamsKt.copyTo(input, output, 8192);
    }

    public static byte[] b(InputStream input) throws IOException {
        return ByteStreamsKt.readBytes(input);
    }
}
