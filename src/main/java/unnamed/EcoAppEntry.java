package unnamed;

/** An app of the catalog as found on this phone. */
public final class EcoAppEntry {
    public final AppEntry app;
    public final boolean installed;
    public final boolean current;

    public EcoAppEntry(AppEntry app, boolean installed, boolean current) {
        this.app = app;
        this.installed = installed;
        this.current = current;
    }
}
