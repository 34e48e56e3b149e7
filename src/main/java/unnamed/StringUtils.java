/*
 * Equality helpers: areEqual is a null-safe equals, and equal and equalsText are aliases of it;
 * isSameBitmap compares references, and throwUninitialized raises a lateinit-style
 * IllegalStateException with the given name.
 */
package unnamed;

import android.graphics.Bitmap;

public final class StringUtils {
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equal(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean equalsText(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean isSameBitmap(Bitmap a, Bitmap b) {
        return a == b;
    }

    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
