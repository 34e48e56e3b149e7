package unnamed;

import java.nio.charset.Charset;

/** UTF-8 for ZIP entry names and texts. */
public final class TextCharsets {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;
}
