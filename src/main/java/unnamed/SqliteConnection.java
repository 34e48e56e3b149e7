package unnamed;

/** Library copy (Room's SQLite connection). */
public interface SqliteConnection {
}
