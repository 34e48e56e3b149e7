package unnamed;

/** Shrunk name of kotlin's string concatenation helper. */
public final class n50 {
    public static String l(String first, String second, String third) {
        return first + second + third;
    }
}
