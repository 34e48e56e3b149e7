package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Network callbacks by kind. 2: the reverse hub (target, a LinkStore) starts over on the network
 * the phone has now, so the desktop can reach it again.
 */
public final class HubNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object target;

    public HubNetworkCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAvailable(Network network) {
        ((LinkStore) this.target).startSyncRefresh();
    }

    @Override
    public void onLost(Network network) {
        ((LinkStore) this.target).startSyncRefresh();
    }
}
