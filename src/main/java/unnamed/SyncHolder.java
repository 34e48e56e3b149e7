package unnamed;

/** Holds the sync client (LinkClient) once it is built, for lambdas made before it. */
public final class SyncHolder {
    public volatile Object sync;
}
