package unnamed;

/** Library copy (an event). */
public final class r7 {
    public u3 c() {
        throw new UnsupportedOperationException("r7.c");
    }
}
