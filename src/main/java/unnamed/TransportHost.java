package unnamed;

import android.content.Context;

/** Runtime of the data transport, which this build does not have. */
public abstract class TransportHost {
    public static void initialize(Context context) {
    }

    public static TransportHost getInstance() {
        throw new UnsupportedOperationException("Data transport is not available");
    }

    public abstract BiometricManagerWrapper newFactory(TransportDestination destination);
}
