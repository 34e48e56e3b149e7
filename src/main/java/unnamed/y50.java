package unnamed;

/** Library copy (a log level constant). */
public final class y50 {
    public static int a;
}
