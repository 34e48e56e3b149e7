package unnamed;

/** Library copy (styleable attribute ids). */
public final class c80 {
    public static final int[] i = new int[0];
}
