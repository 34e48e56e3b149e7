package unnamed;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * Supplies an AppLock through getResult, on top of what OwnerHolder requires.
 */
public interface Provider2 extends SavedStateRegistryOwner {
    SavedStateRegistry getResult();

    @Override
    default SavedStateRegistry getSavedStateRegistry() {
        return getResult();
    }
}
