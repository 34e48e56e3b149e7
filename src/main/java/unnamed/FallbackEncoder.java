package unnamed;

/** Fallback encoder of an encoder registry, one per kind. */
public final class FallbackEncoder {
    public static final FallbackEncoder DEFAULT = new FallbackEncoder(0);
    public final int kind;

    public FallbackEncoder(int kind) {
        this.kind = kind;
    }
}
