package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Library copy (the SQLite event store), with the members MultiTypeHolder kinds 27 and 3 use. */
public final class SQLiteEventStore {
    public Limits config;

    public static Long getTransportContextId(SQLiteDatabase database, TransportContext context) {
        throw new UnsupportedOperationException("SQLiteEventStore.getTransportContextId");
    }

    public static Object tryWithCursor(Cursor cursor, Object handler) {
        throw new UnsupportedOperationException("SQLiteEventStore.tryWithCursor");
    }

    public Object inTransaction(Object function) {
        throw new UnsupportedOperationException("SQLiteEventStore.inTransaction");
    }

    /** The store's limits; loadBatchSize is the page size of a load. */
    public static final class Limits {
        public long loadBatchSize;
    }
}
