package unnamed;

public final class NopDelegate extends NopDelegateBase {
    @Override
    public final void createTables(final SupportDatabase db) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void dropTables(final SupportDatabase db) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onCreate(final SupportDatabase db) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onOpen(final SupportDatabase db) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onPreMigrate(final SupportDatabase db) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onPostMigrate(final SupportDatabase db) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final SchemaCheckResult validateSchema(final SupportDatabase db) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    public NopDelegate(final int n, final String s, final String s2) {
        super(n, s, s2);
    }
}
