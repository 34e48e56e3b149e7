/*
 * Abstract hooks for schema work, each given the SqliteConnection to act on. They cover creating
 * and dropping tables, the create and open callbacks, the steps before and after a migration, and
 * schema validation that returns a SchemaCheckResult. The version and both identity hashes are
 * fixed at construction as public final fields.
 */
package unnamed;

/**
 * What a database needs to create, open, migrate and check its schema.
 */
public abstract class RoomOpenDelegate {
    public final int version;
    public final String identityHash;
    public final String legacyIdentityHash;

    public RoomOpenDelegate(int version, String identityHash, String legacyIdentityHash) {
        this.version = version;
        this.identityHash = identityHash;
        this.legacyIdentityHash = legacyIdentityHash;
    }

    public abstract void createTables(SqliteConnection connection);

    public abstract void dropTables(SqliteConnection connection);

    public abstract void onCreate(SqliteConnection connection);

    public abstract void onOpen(SqliteConnection connection);

    public abstract void onPreMigrate(SqliteConnection connection);

    public abstract void onPostMigrate(SqliteConnection connection);

    public abstract SchemaCheckResult validateSchema(SqliteConnection connection);
}
