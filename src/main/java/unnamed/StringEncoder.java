package unnamed;

/** Value encoders for strings and booleans in an encoder registry. */
public final class StringEncoder {
    public static final StringEncoder STRING = new StringEncoder();
    public static final StringEncoder BOOLEAN = new StringEncoder();
}
