package unnamed;

/** Library copy (Room's SQLite driver): opens a connection by name. */
public interface va0 {
    ua0 a(String name);
}
