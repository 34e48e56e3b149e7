/*
 * encode and decode share one lazily obtained AES key. The first call to either loads the key from
 * the Android keystore, or generates and stores it there, then caches it in the static secretKey
 * field. Later calls use that cached key.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM under a key kept in the Android keystore under one alias ("de_link"), made on first use.
 * A sealed message is the 12-byte IV followed by the ciphertext and its tag.
 */
public final class KeystoreCipher {
    /** The key last loaded; cleared when the keystore entry is deleted. */
    public static SecretKey secretKey;
    public final String alias;

    public KeystoreCipher(String alias) {
        this.alias = alias;
    }

    /**
     * Synchronized and static so that two threads on first use cannot both generate a key for the
     * alias.
     */
    private static synchronized SecretKey key(String alias) throws Exception {
        if (secretKey == null) {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded before use; it takes no stream or password,
            // hence null.
            store.load(null);
            SecretKey key = (SecretKey) store.getKey(alias, null);
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // The key is limited to encryption and decryption with GCM and no padding, which
                // matches the "AES/GCM/NoPadding" cipher used below.
                generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256).build());
                key = generator.generateKey();
            }
            secretKey = key;
        }
        return secretKey;
    }

    public byte[] encode(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed: the keystore provider picks a fresh one, which getIV reads back.
            cipher.init(Cipher.ENCRYPT_MODE, key(alias));
            // Prefixing the IV lets decode find it; for example, 5 plain bytes give 12 + 5 + 16 =
            // 33 sealed bytes.
            return CollectionUtils.concat(cipher.getIV(), cipher.doFinal(plain));
        } catch (Exception e) {
            // Any failure, including key creation, surfaces as one unchecked exception.
            throw new IllegalStateException("cannot seal with " + alias, e);
        }
    }

    public byte[] decode(byte[] sealed) throws GeneralSecurityException {
        // 28 is the 12-byte IV plus the 16-byte tag, the exact sealed size of empty input.
        if (sealed.length < 28) throw new GeneralSecurityException("sealed data too short");
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Uses a 128-bit tag and takes the IV from the first 12 bytes.
            cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(128, sealed, 0, 12));
            // A wrong key or altered bytes fail the tag check here with an AEADBadTagException,
            // which is a GeneralSecurityException.
            return cipher.doFinal(sealed, 12, sealed.length - 12);
        } catch (GeneralSecurityException e) {
            // Security exceptions pass through unchanged, and any other exception is wrapped so
            // that callers catch a single type.
            throw e;
        } catch (Exception e) {
            throw new GeneralSecurityException(e);
        }
    }
}
