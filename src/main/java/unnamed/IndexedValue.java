/*
 * Immutable pair of an ActionModeCallbackWrapper and an int index, both set once by the
 * constructor.
 */
package unnamed;

public final class IndexedValue {
    public final ActionModeCallbackWrapper value;
    public final int index;

    public IndexedValue(final ActionModeCallbackWrapper value, final int index) {
        this.value = value;
        this.index = index;
    }
}
