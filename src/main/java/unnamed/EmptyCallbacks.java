/*
 * No-op base for Callbacks, so subclasses override only the hooks they need.
 */
package unnamed;

public abstract class EmptyCallbacks implements Callbacks {
    @Override
    public void onBegin() {
    }

    @Override
    public void onEnd() {
    }
}
