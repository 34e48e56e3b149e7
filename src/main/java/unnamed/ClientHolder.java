/*
 * Pairs a DatabaseAccess with an android LruCache capped at five entries under default sizing.
 */
package unnamed;

import android.util.LruCache;

public final class ClientHolder {
    public final DatabaseAccess database;

    public final LruCache buffer = new LruCache(5);

    public ClientHolder(DatabaseAccess database) {
        this.database = database;
    }
}
