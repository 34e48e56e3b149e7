package unnamed;

/** Shrunk name of kotlin's Intrinsics. */
public final class lv {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
