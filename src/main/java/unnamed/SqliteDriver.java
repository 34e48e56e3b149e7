package unnamed;

/** Library copy (Room's SQLite driver): opens a connection by name. */
public interface SqliteDriver {
    SqliteConnection open(String name);
}
