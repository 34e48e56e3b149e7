package unnamed;

/** Verifier entry of an enum field in a message's field objects. */
public final class EnumVerifier {
    public static final EnumVerifier INSTANCE = new EnumVerifier();
}
