/*
 * ValueProvider that gives back the object it was built with on every get call.
 */
package unnamed;

public final class ConstantProvider implements ValueProvider {
    public final Object value;

    public ConstantProvider(final Object o) {
        this.value = o;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
