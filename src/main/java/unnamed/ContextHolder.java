package unnamed;

/** Library copy; holds a context. */
public final class ContextHolder {
    public Object context;
}
