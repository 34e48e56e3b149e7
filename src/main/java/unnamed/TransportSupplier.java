package unnamed;

/** Gets a transport from the transport factory, one kind per event format. */
public final class TransportSupplier implements ValueProvider {
    public final int kind;
    public final BiometricManagerWrapper factory;

    public TransportSupplier(int kind, BiometricManagerWrapper factory) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public Object get() {
        throw new UnsupportedOperationException("Data transport is not available");
    }
}
