package unnamed;

import android.content.Context;

/** The process's links store, as MainActivity asks for it (LinkHub). */
public final class NetworkMonitor {
    public static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public LinkStore forContext(Context context) {
        return LinkHub.INSTANCE.storeFor(context);
    }
}
