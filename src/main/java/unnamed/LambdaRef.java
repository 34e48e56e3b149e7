package unnamed;

/** A ContentInfoWrapper as MainActivity builds it (4: the sync preferences, 27: the asset loader). */
public final class LambdaRef extends ContentInfoWrapper {
    public LambdaRef(int kind, Object handler) {
        super(kind, handler);
    }
}
