package unnamed;

/**
 * What a database needs to create, open, migrate and check its schema.
 */
public abstract class NopDelegateBase {
    public final int version;
    public final String identityHash;
    public final String legacyIdentityHash;

    public NopDelegateBase(int version, String identityHash, String legacyIdentityHash) {
        this.version = version;
        this.identityHash = identityHash;
        this.legacyIdentityHash = legacyIdentityHash;
    }

    public abstract void createTables(SupportDatabase db);

    public abstract void dropTables(SupportDatabase db);

    public abstract void onCreate(SupportDatabase db);

    public abstract void onOpen(SupportDatabase db);

    public abstract void onPreMigrate(SupportDatabase db);

    public abstract void onPostMigrate(SupportDatabase db);

    public abstract SchemaCheckResult validateSchema(SupportDatabase db);
}
