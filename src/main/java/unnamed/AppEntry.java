package unnamed;

/** One of the maker's apps: its id (as links and the page name it), display name and package. */
public final class AppEntry {
    public final String id;
    public final String name;
    public final String packageName;

    public AppEntry(String id, String name, String packageName) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
    }
}
