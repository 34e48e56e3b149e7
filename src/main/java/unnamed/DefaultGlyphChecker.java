package unnamed;

import android.text.TextPaint;

/** Library copy (the emoji glyph checker): the paint it measures with and a builder per thread. */
public final class DefaultGlyphChecker {
    public static final ThreadLocal stringBuilder = new ThreadLocal();
    public TextPaint textPaint;
}
