/*
 * Static wrappers that pass each call straight to Kotlin's file extension functions, giving Java
 * callers whole-file reads and writes.
 */
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

/** Whole-file reads and writes. */
public final class FileIo {
    public static void writeBytes(File file, byte[] bytes) {
        FilesKt.writeBytes(file, bytes);
    }

    public static String baseName(File file) {
        // For "scan.tar.gz" this gives "scan.tar": only the last extension is dropped.
        return FilesKt.getNameWithoutExtension(file);
    }

    public static String readText(File file, java.nio.charset.Charset charset) throws java.io.IOException {
        return FilesKt.readText(file, charset);
    }

    public static byte[] readBytes(File file) {
        return FilesKt.readBytes(file);
    }
}
