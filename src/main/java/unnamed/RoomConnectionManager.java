package unnamed;

import android.content.Context;

/** Library copy (Room's connection manager), with the fields MultiTypeHolder kind 6 reads. */
public final class RoomConnectionManager {
    public boolean isConfigured;
    public boolean isInitializing;
    public Config configuration;
    public RoomOpenDelegate openDelegate;

    public void configureDatabase(SqliteConnection connection) {
        throw new UnsupportedOperationException("RoomConnectionManager.configureDatabase");
    }

    public static void configureBusyTimeout(SqliteConnection connection) {
        throw new UnsupportedOperationException("RoomConnectionManager.configureBusyTimeout");
    }

    /** The database configuration: its context and journal mode. */
    public static final class Config {
        public Context context;
        public JournalMode journalMode;
    }
}
