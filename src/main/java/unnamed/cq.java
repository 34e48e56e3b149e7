package unnamed;

import android.graphics.Typeface;

/** Library copy (a font request result): the typeface, or a non-zero result code. */
public final class cq {
    public Typeface a;
    public int b;
}
