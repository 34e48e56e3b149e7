package unnamed;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SavedStateHandleHolder implements rb0 {
    public final d3 registry;
    public final jg0 handles;
    public Bundle restoredState;
    public boolean restored;

    public SavedStateHandleHolder(d3 savedStateRegistry, vl0 viewModelStoreOwner) {
        this.registry = savedStateRegistry;
        this.handles = new jg0(new IndexedFunction(3, viewModelStoreOwner));
    }

    /**
     * Restored state goes in first, and each handle's non-empty bundle then replaces the same key.
     * Empty handle bundles are skipped, so a restored value under that key survives.
     */
    @Override
    public final Bundle a() {
        Bundle out = new Bundle();
        Bundle state = this.restoredState;
        if (state != null) {
            out.putAll(state);
        }
        for (Object item : (Set) ((pb0) this.handles.getValue()).d.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String str = (String) entry.getKey();
            Bundle boxAsNotNullAny = ((nb0) entry.getValue()).e.a();
            if (!Intrinsics.areEqual(boxAsNotNullAny, Bundle.EMPTY)) {
                out.putBundle(str, boxAsNotNullAny);
            }
        }
        // Clearing the flag lets the next restoreState merge the registry again.
        this.restored = false;
        return out;
    }

    /**
     * Does nothing until a() resets the flag. Registry values overwrite keys of the same name
     * already in restoredState.
     */
    public final void restoreState() {
        if (!this.restored) {
            String key = "androidx.lifecycle.internal.SavedStateHandlesProvider";
            Bundle v = this.registry.e(key);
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
            final pb0 registry = (pb0) this.handles.getValue();
        }
    }
}
