package unnamed;

import java.nio.charset.Charset;

/** The text encoding of stored files (UTF-8). */
public final class TextEncoding {
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;
}
