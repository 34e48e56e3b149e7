package unnamed;

/**
 * The services MainActivity creates once per process and keeps in AppLinker.connection: the sync
 * client (LinkClient), the reverse hub (LinkStore), the automatic backup (AutoBackup) and the
 * output files (MultiTypeHolder "vystupy").
 */
public final class AppServices {
    public final Object sync;
    public final Object reverseHub;
    public final Object autoBackup;
    public final Object store;

    public AppServices(Object sync, Object reverseHub, Object autoBackup, Object store) {
        this.sync = sync;
        this.reverseHub = reverseHub;
        this.autoBackup = autoBackup;
        this.store = store;
    }
}
