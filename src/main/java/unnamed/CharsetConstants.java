package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Charsets: ASCII for wire magic, UTF-8 for text. */
public final class CharsetConstants {
    public static final Charset MAGIC_CHARSET = StandardCharsets.US_ASCII;
    public static final Charset STRING_CHARSET = StandardCharsets.UTF_8;
}
