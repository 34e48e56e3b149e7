/*
 * Saves and restores the state of SavedStateHandles held by a lazily created SavedStateHandlesVM,
 * acting as a provider for a SavedStateRegistry. restoreState takes the registry's bundle for a
 * fixed key once and merges it into restoredState. saveState writes that merged bundle plus each
 * handle's non-empty state under the handle's key, then clears the restored flag so that the next
 * restoreState reads from the registry again.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandlesVM;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistry;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class SavedStateHandleHolder implements SavedStateRegistry.SavedStateProvider {
    public final SavedStateRegistry registry;
    public final Lazy handles;
    /**
     * This bundle stays set after saveState, so its keys carry into every later save unless a
     * handle writes the same key.
     */
    public Bundle restoredState;
    /**
     * While this is true, restoreState does nothing. Only saveState sets it back to false.
     */
    public boolean restored;

    public SavedStateHandleHolder(SavedStateRegistry savedStateRegistry, ViewModelStoreOwner viewModelStoreOwner) {
        this.registry = savedStateRegistry;
        // The holder is created from the owner on first getValue, and saveState casts it to
        // SavedStateHandlesVM.
        this.handles = LazyKt.lazy(new IndexedFunction(3, viewModelStoreOwner));
    }

    @Override
    public final Bundle saveState() {
        Bundle out = new Bundle();
        Bundle state = this.restoredState;
        if (state != null) {
            // The restored keys are copied first, so a handle's bundle with the same key replaces
            // them.
            out.putAll(state);
        }
        for (Object item : ((SavedStateHandlesVM) this.handles.getValue()).getHandles().entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String str = (String) entry.getKey();
            Bundle boxAsNotNullAny = ((SavedStateHandle) entry.getValue()).savedStateProvider().saveState();
            // Handles whose saved state is Bundle.EMPTY add no key to the output.
            if (!Intrinsics.areEqual(boxAsNotNullAny, Bundle.EMPTY)) {
                out.putBundle(str, boxAsNotNullAny);
            }
        }
        this.restored = false;
        return out;
    }

    /**
     * Does nothing until saveState() resets the flag. Registry values overwrite keys of the same name
     * already in restoredState.
     */
    public final void restoreState() {
        if (!this.restored) {
            String key = "androidx.lifecycle.internal.SavedStateHandlesProvider";
            // Consuming the key removes it from the registry, so a later call returns null and
            // merges nothing new.
            Bundle v = this.registry.consumeRestoredStateForKey(key);
            Bundle bundle = new Bundle();
            Bundle state = this.restoredState;
            if (state != null) {
                bundle.putAll(state);
            }
            if (v != null) {
                bundle.putAll(v);
            }
            this.restoredState = bundle;
            this.restored = true;
            // reading the lazy value makes sure the handles holder exists
            this.handles.getValue();
        }
    }
}
