package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** The phone's current network, as far as reaching the desktop on the local network goes. */
public final class LanState {
    private final Context context;

    public LanState(Context context) {
        this.context = context;
    }

    private NetworkCapabilities capabilities() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager != null ? manager.getActiveNetwork() : null;
        return network != null ? manager.getNetworkCapabilities(network) : null;
    }

    /** On a local network: Wi-Fi or Ethernet. */
    public boolean isOnline() {
        NetworkCapabilities caps = capabilities();
        return caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    public boolean isOnWifi() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
