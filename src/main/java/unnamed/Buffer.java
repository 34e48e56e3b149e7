package unnamed;

/** A list being built; once read-only it no longer changes. */
public final class Buffer {
    public static final Buffer EMPTY = new Buffer();
    public boolean isReadOnly;
    public int length;

    static {
        EMPTY.isReadOnly = true;
    }

    public void checkIsMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }
}
