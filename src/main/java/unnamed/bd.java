package unnamed;

import java.nio.charset.Charset;

/** Shrunk name of kotlin's Charsets. */
public final class bd {
    public static final Charset a = kotlin.text.Charsets.UTF_8;
}
