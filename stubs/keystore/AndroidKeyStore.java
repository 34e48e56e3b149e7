// Stand-in for the Android keystore (the "AndroidKeyStore" JCA provider that Android installs in every app
// process), which Robolectric lacks: AES keys by alias, made by its KeyGenerator, kept as plain files in the
// app's data folder (keystore/ALIAS), so they last as long as the app's data. Installed for every test by KeyStoreHost (src/test).
package keystore;

import android.app.ActivityThread;
import android.security.keystore.KeyGenParameterSpec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers a KeyStore and an AES KeyGenerator whose keys are files named by alias under the app's
 * data folder; Store reads and writes those files, and Generator saves each new key through a new
 * Store.
 */
public final class AndroidKeyStore extends Provider {
    public AndroidKeyStore() {
        super("AndroidKeyStore", "1", "stand-in for the Android keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    static File file(String alias) {
        return new File(ActivityThread.currentApplication().getDataDir(), "keystore/" + alias);
    }

    public static final class Store extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) {
            try {
                // The password is ignored and the key's getEncoded gives its raw bytes, whereas
                // Android's keystore hands back keys with no exportable material.
                return file(alias).isFile() ? new SecretKeySpec(Files.readAllBytes(file(alias).toPath()), "AES") : null;
            } catch (IOException e) {
                return null;
            }
        }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            try {
                file(alias).getParentFile().mkdirs();
                Files.write(file(alias).toPath(), key.getEncoded());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        public void engineDeleteEntry(String alias) { file(alias).delete(); }
        public boolean engineContainsAlias(String alias) { return file(alias).isFile(); }
        public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
        public Enumeration<String> engineAliases() {
            String[] names = file("").list();
            return Collections.enumeration(names == null ? Collections.<String>emptyList() : Arrays.asList(names));
        }
        public int engineSize() { return Collections.list(engineAliases()).size(); }
        public void engineLoad(InputStream stream, char[] password) { }
        public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        public Certificate[] engineGetCertificateChain(String alias) { return null; }
        public Certificate engineGetCertificate(String alias) { return null; }
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        public Date engineGetCreationDate(String alias) { return null; }
        public boolean engineIsCertificateEntry(String alias) { return false; }
    }

    /** Makes the key of a KeyGenParameterSpec's alias and keeps it in the store, as Android's does. */
    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException("a KeyGenParameterSpec is needed"); }
        protected void engineInit(int keySize, SecureRandom random) { throw new UnsupportedOperationException("a KeyGenParameterSpec is needed"); }
        /**
         * Only the spec's alias and key size are used; the purposes, block modes and paddings that
         * Android's keystore enforces on a key are not applied.
         */
        protected SecretKey engineGenerateKey() {
            byte[] key = new byte[spec.getKeySize() > 0 ? spec.getKeySize() / 8 : 32];
            new SecureRandom().nextBytes(key);
            SecretKey secret = new SecretKeySpec(key, "AES");
            new Store().engineSetKeyEntry(spec.getKeystoreAlias(), secret, null, null);
            return secret;
        }
    }
}
