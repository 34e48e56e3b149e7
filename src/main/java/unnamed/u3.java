package unnamed;

/** Library copy (an event builder). */
public final class u3 {
    public u3 a(String name, String value) {
        throw new UnsupportedOperationException("u3.a");
    }

    public r7 c() {
        throw new UnsupportedOperationException("u3.c");
    }
}
