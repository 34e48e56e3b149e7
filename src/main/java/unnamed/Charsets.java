package unnamed;

import java.nio.charset.Charset;

/** Character sets by the names the callers use. */
public final class Charsets {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;
    public static final Charset UTF8 = UTF_8;
}
