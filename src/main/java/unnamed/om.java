package unnamed;

import android.text.Editable;

/** Library copy (the emoji editable factory), made once per process. */
public final class om extends Editable.Factory {
    public static final Object a = new Object();
    public static volatile om b;
    public static Class c;
}
