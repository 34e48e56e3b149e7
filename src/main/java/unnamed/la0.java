package unnamed;

import android.content.Context;

/** Library copy (Room's connection manager), with the fields MultiTypeHolder kind 6 reads. */
public final class la0 {
    public boolean a;
    public boolean b;
    public Config c;
    public Callbacks d;

    public void b(ua0 connection) {
        throw new UnsupportedOperationException("la0.b");
    }

    public static void a(ua0 connection) {
        throw new UnsupportedOperationException("la0.a");
    }

    /** The database configuration: its context and journal mode. */
    public static final class Config {
        public Context a;
        public JournalMode g;
    }

    /** The open callbacks. */
    public static final class Callbacks {
        public void d(ua0 connection) {
            throw new UnsupportedOperationException("la0.Callbacks.d");
        }
    }
}
