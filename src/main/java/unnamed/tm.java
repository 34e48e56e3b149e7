package unnamed;

/** Library copy (emoji metadata); c caches whether the glyph exists (0 unknown, 1 no, 2 yes). */
public final class tm {
    public int c;

    public s00 b() {
        throw new UnsupportedOperationException("tm.b");
    }
}
