package unnamed;

/** Shrunk class name; the ML Kit log encoders register it as a message type. */
public final class nq1 {

    public static void execSQL(SqliteConnection connection, String sql) {
        throw new UnsupportedOperationException("nq1.execSQL");
    }
}
