package unnamed;

/** Fallback encoder of an encoder registry, one per kind. */
public final class FieldNamingPolicy {
    public static final FieldNamingPolicy DEFAULT = new FieldNamingPolicy(0);
    public final int kind;

    public FieldNamingPolicy(int kind) {
        this.kind = kind;
    }
}
