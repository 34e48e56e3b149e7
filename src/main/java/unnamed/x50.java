package unnamed;

import android.graphics.Paint;

/** Library copy (PaintCompat). */
public final class x50 {
    public static boolean a(Paint paint, String text) {
        return paint.hasGlyph(text);
    }
}
