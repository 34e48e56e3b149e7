/*
 * RoomOpenDelegate whose seven overridden callbacks each throw IllegalStateException. These cover
 * table creation and dropping, create, open, the migration hooks and schema validation, so any
 * call on them fails at once.
 */
package unnamed;

public final class NopDelegate extends RoomOpenDelegate {
    @Override
    public final void createTables(final SqliteConnection connection) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void dropTables(final SqliteConnection connection) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onCreate(final SqliteConnection connection) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onOpen(final SqliteConnection connection) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onPreMigrate(final SqliteConnection connection) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onPostMigrate(final SqliteConnection connection) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final SchemaCheckResult validateSchema(final SqliteConnection connection) {
        throw new IllegalStateException("NOP delegate should never be called");
    }

    /**
     * The int and both strings are passed straight to RoomOpenDelegate; this class keeps no state
     * of its own.
     */
    public NopDelegate(final int n, final String s, final String s2) {
        super(n, s, s2);
    }
}
