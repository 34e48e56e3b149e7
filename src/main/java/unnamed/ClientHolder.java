package unnamed;

import android.util.LruCache;

public final class ClientHolder {
    public final ClientConfig config;

    public final LruCache buffer = new LruCache(5);

    public ClientHolder(ClientConfig clientConfig) {
        this.config = clientConfig;
    }
}
