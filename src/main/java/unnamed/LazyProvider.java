package unnamed;

/** Provider that asks its source once, on the first get, and keeps the value. */
public final class LazyProvider implements ValueProvider {
    private Object source;
    private volatile Object value;

    public LazyProvider(Object source) {
        this.source = source;
    }

    @Override
    public Object get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = ((ValueProvider) source).get();
                    source = null;
                }
            }
        }
        return value;
    }
}
