/*
 * Maps a class to its FieldHandler in bindings. register also removes the class from overrides, so
 * the latest registration wins, and returns this for chaining.
 */
package unnamed;

import java.util.HashMap;

public final class ProviderRegistry implements HandlerRegistry {
    public static final FallbackEncoder POOL = new FallbackEncoder(4);
    public final HashMap bindings;
    public final int mode;
    public final HashMap overrides;

    public ProviderRegistry(int i) {
        this.mode = i;
        // Both modes build the same two empty maps, and register behaves alike in every mode, so
        // mode only records the constructor argument.
        switch (i) {
            case 1:
                this.bindings = new HashMap();
                this.overrides = new HashMap();
                return;
            default:
                this.bindings = new HashMap();
                this.overrides = new HashMap();
                return;
        }
    }

    @Override
    public final HandlerRegistry register(Class cls, FieldHandler fieldHandler) {
        switch (this.mode) {
            case 0:
                this.bindings.put(cls, fieldHandler);
                this.overrides.remove(cls);
                return this;
            default:
                this.bindings.put(cls, fieldHandler);
                this.overrides.remove(cls);
                return this;
        }
    }
}
