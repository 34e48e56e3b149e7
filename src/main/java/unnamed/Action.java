package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Small suppliers selected by kind. 9: the P-256 curve's parameters, for the sync key agreement
 * (CryptoUtil). 1 and 2 pass a value from the long-lived services on to AppLinker.primaryDispatcher
 * and AppLinker.secondaryDispatcher (the live activity's ServiceCallbacks); 8 is what the primary
 * dispatcher becomes when no activity is there.
 */
public final class Action implements Function0, Function1, IdSource {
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
            case 1:
            case 2:
            case 8:
                return invoke(Unit.INSTANCE);
            default:
                throw new UnsupportedOperationException("Action kind " + this.kind);
        }
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 1:
                return ((Function1) AppLinker.primaryDispatcher).invoke(value);
            case 2:
                return ((Function1) AppLinker.secondaryDispatcher).invoke(value);
            case 8:
                return Unit.INSTANCE;
            default:
                throw new UnsupportedOperationException("Action kind " + this.kind);
        }
    }

    /** Kind 11: a new random id (a sync epoch). */
    @Override
    public String generate() {
        if (this.kind == 11) {
            return java.util.UUID.randomUUID().toString();
        }
        throw new UnsupportedOperationException("Action kind " + this.kind);
    }
}
