package unnamed;

/** Clock provider of the data transport, one per kind. */
public final class CounterProvider {
    public final int kind;

    public CounterProvider(int kind) {
        this.kind = kind;
    }
}
