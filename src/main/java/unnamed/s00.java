package unnamed;

/** Library copy (a flatbuffer table): its buffer and position. */
public final class s00 {
    public Object e;
    public int b;

    public int a(int field) {
        throw new UnsupportedOperationException("s00.a");
    }
}
