package cz.norberen.business;

import java.security.Security;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Does what Android does for every app process and Robolectric does not: installs the keystore (its stand-in). */
public final class KeyStoreHost implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new keystore.AndroidKeyStore());
    }
}
