package unnamed;

/** Library copy (the uploader). */
public final class Uploader {
    public Object eventStore;
}
