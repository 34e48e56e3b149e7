package unnamed;

/** The three link providers (ContextLambda 0, 1, 2) handed to the sync client together. */
public final class ProviderBundle {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int flags;

    public ProviderBundle(Object first, Object second, Object third, int flags) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }
}
