package unnamed;

/** Library copy (a flatbuffer table): its buffer and position. */
public final class FlatBufferTable {
    public Object bb;
    public int bbPos;

    public int offset(int field) {
        throw new UnsupportedOperationException("FlatBufferTable.offset");
    }
}
