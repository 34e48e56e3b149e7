package unnamed;

import android.text.TextPaint;

/** Library copy (the emoji glyph checker): the paint it measures with and a builder per thread. */
public final class wi {
    public static final ThreadLocal b = new ThreadLocal();
    public TextPaint a;
}
