package unnamed;

/** Library copy (the uploader); c is its event store. */
public final class t7 {
    public Object c;
}
