package unnamed;

/** Library copy; b is its context. */
public final class u1 {
    public Object b;
}
