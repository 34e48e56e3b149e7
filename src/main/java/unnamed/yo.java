package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import kotlin.io.FilesKt;

/** Shrunk name of kotlin's file text helpers. */
public final class yo {
    public static String d(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }

    public static void f(OutputStream output, String text, Charset charset) throws IOException {
        output.write(text.getBytes(charset));
    }
}
