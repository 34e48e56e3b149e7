/*
 * Compares by delegating to StringUtils.areEqual, whose rules decide the result.
 */
package unnamed;

/** Null-safe equality. */
public final class Equality {
    public static boolean areEqual(Object a, Object b) {
        return StringUtils.areEqual(a, b);
    }
}
