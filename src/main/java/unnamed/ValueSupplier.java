package unnamed;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * A supplier selected by kind. 0: the loaded DataStore (target), as a Function0 and as a Lazy.
 * 1: whether the sync client in the SyncHolder (target) keeps the reverse hub running.
 */
public final class ValueSupplier implements Function0, Lazy {
    public final int kind;
    public final Object target;

    public ValueSupplier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                return this.target;
            default: {
                // Before the client exists nothing is paired.
                Object sync = ((SyncHolder) this.target).sync;
                return sync != null && ((LinkClient) sync).isPaired();
            }
        }
    }

    @Override
    public Object getValue() {
        return invoke();
    }

    @Override
    public boolean isInitialized() {
        return this.kind == 0;
    }
}
