package unnamed;

/** A route to the desktop over a connection the desktop opened to this phone (the reverse hub). */
public final class ReverseRoute {
    public final PairedConnection connection;

    public ReverseRoute(PairedConnection connection) {
        this.connection = connection;
    }
}
