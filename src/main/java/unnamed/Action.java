package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

import kotlin.jvm.functions.Function0;

/** Small suppliers selected by kind. 9: the P-256 curve's parameters, for the sync key agreement (CryptoUtil). */
public final class Action implements Function0 {
    public final int kind;

    public Action(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 9:
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                    generator.initialize(new ECGenParameterSpec("secp256r1"));
                    return ((ECPublicKey) generator.generateKeyPair().getPublic()).getParams();
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            default:
                throw new UnsupportedOperationException("Action kind " + this.kind);
        }
    }
}
