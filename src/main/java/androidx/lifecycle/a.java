package androidx.lifecycle;

/**
 * The name the library copies use for LifecycleRegistry; d(event) is handleLifecycleEvent.
 */
public class a extends LifecycleRegistry {
    public a(LifecycleOwner owner) {
        super(owner);
    }

    public final void d(Lifecycle.Event event) {
        handleLifecycleEvent(event);
    }
}
