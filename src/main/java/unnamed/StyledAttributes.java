/*
 * A final holder of three objects and an int kind. obtain puts the Context in a and the TypedArray
 * from obtainStyledAttributes in b, with c null and kind 0; getDrawableIfKnown and recycle cast b
 * to TypedArray, so they work only on holders built this way.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** Library copy (appcompat's TintTypedArray), and a four-value holder of the event store. */
public final class StyledAttributes {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public StyledAttributes(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new StyledAttributes(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0), null, 0);
    }

    public Drawable getDrawableIfKnown(int index) {
        TypedArray array = (TypedArray) b;
        return array.hasValue(index) ? array.getDrawable(index) : null;
    }

    /**
     * Call this once reading is finished; the TypedArray must not be read after recycling.
     */
    public void recycle() {
        ((TypedArray) b).recycle();
    }
}
