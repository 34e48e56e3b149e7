/*
 * Derives a MIME type from a file name's last extension, lowercased in the root locale: a fixed
 * table first, then Android's MimeTypeMap, then application/octet-stream.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** The MIME type of a file, from its name. */
public final class MimeTypes {
    public static String forName(String name) {
        int dot = name.lastIndexOf('.');
        // Example: "scan.Tar.GZ" gives "gz"; a name with no dot, or one ending in a dot, gives an
        // empty extension.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf": return "application/pdf";
            case "csv": return "text/csv";
            case "txt": return "text/plain";
            case "json": return "application/json";
            case "zip": return "application/zip";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "heic": return "image/heic";
            case "heif": return "image/heif";
            default:
                // Reached for extensions outside the table, including empty ones.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return type != null ? type : "application/octet-stream";
        }
    }
}
