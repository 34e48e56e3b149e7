package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Inbox helpers: item ids, the stored type of a file from its name and first bytes, titles. */
public final class FileUtils {
    /** An inbox id as saveAttachment makes it: "ds-", the creation time in ms, "-", 8 hex digits. */
    public static final CityMatcher namePattern = new CityMatcher("^ds-\\d{1,19}-[0-9a-f]{8}$");

    public static boolean isValidId(String id) {
        return id != null && namePattern.matches(id);
    }

    /**
     * The extension a file is stored under, or null when its first bytes show neither a PDF nor an
     * image. The name only chooses between equal types (.jpg or .jpeg, .heic or .heif).
     */
    public static String detectExtension(String fileName, byte[] header) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (startsWith(header, 0, "%PDF")) {
            return ".pdf";
        }
        if (header.length >= 3 && (header[0] & 0xff) == 0xff && (header[1] & 0xff) == 0xd8 && (header[2] & 0xff) == 0xff) {
            return name.endsWith(".jpeg") ? ".jpeg" : ".jpg";
        }
        if (header.length >= 4 && (header[0] & 0xff) == 0x89 && startsWith(header, 1, "PNG")) {
            return ".png";
        }
        if (startsWith(header, 0, "GIF8")) {
            return ".gif";
        }
        if (startsWith(header, 0, "RIFF") && startsWith(header, 8, "WEBP")) {
            return ".webp";
        }
        if (startsWith(header, 4, "ftyp") && header.length >= 12) {
            String brand = new String(header, 8, 4, StandardCharsets.US_ASCII);
            boolean heic = brand.equals("heic") || brand.equals("heix") || brand.equals("hevc") || brand.equals("hevx")
                    || brand.equals("heim") || brand.equals("heis");
            if (heic || brand.equals("mif1") || brand.equals("msf1") || brand.equals("heif")) {
                if (name.endsWith(".heic") || name.endsWith(".heif")) {
                    return name.substring(name.length() - 5);
                }
                return heic ? ".heic" : ".heif";
            }
        }
        return null;
    }

    /** A file name without folders and extension, whitespace collapsed; null when nothing is left. */
    public static String toTitle(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        int dot = base.lastIndexOf('.');
        if (dot > 0) {
            base = base.substring(0, dot);
        }
        base = base.replaceAll("\\s+", " ").trim();
        return base.isEmpty() ? null : base;
    }

    /**
     * A title made safe as a file name: characters that file systems refuse become "_", whitespace is
     * collapsed, the result is cut to 80 characters; "doklad" when nothing is left.
     */
    public static String sanitize(String title) {
        String safe = (title == null ? "" : title).replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").replaceAll("\\s+", " ").trim();
        if (safe.length() > 80) {
            safe = safe.substring(0, 80).trim();
        }
        return safe.isEmpty() || safe.startsWith(".") ? "doklad" : safe;
    }

    private static boolean startsWith(byte[] bytes, int offset, String ascii) {
        if (bytes.length < offset + ascii.length()) {
            return false;
        }
        for (int i = 0; i < ascii.length(); i++) {
            if (bytes[offset + i] != (byte) ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidName(String id) {
        return isValidId(id);
    }
}
