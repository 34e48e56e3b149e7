package unnamed;

/** What one shared secret yields: a 32-byte encryption key and an 8-byte key id. */
public final class DerivedKeys {
    public final byte[] encryptionKey;
    public final byte[] keyId;

    public DerivedKeys(byte[] encryptionKey, byte[] keyId) {
        this.encryptionKey = encryptionKey;
        this.keyId = keyId;
    }
}
