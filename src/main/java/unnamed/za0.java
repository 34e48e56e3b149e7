package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Library copy (the SQLite event store), with the members MultiTypeHolder kinds 27 and 3 use. */
public final class za0 {
    public static mn f;
    public Limits e;

    public static Long d(SQLiteDatabase database, b8 context) {
        throw new UnsupportedOperationException("za0.d");
    }

    public static Object k(Cursor cursor, Object handler) {
        throw new UnsupportedOperationException("za0.k");
    }

    public Object g(Object function) {
        throw new UnsupportedOperationException("za0.g");
    }

    /** The store's limits; b is the page size of a load. */
    public static final class Limits {
        public long b;
    }
}
