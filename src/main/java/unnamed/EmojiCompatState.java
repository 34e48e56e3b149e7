/*
 * Holds a read-write lock and a list of init callbacks. Both get and getLoadState throw
 * UnsupportedOperationException on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** Library copy (EmojiCompat): its lock and init callbacks. */
public final class EmojiCompatState {
    public final ReentrantReadWriteLock initLock = new ReentrantReadWriteLock();
    public final Collection initCallbacks = new ArrayList();

    /**
     * No instance is returned from here; each call throws.
     */
    public static EmojiCompatState get() {
        throw new UnsupportedOperationException("EmojiCompatState.get");
    }

    public int getLoadState() {
        throw new UnsupportedOperationException("EmojiCompatState.getLoadState");
    }
}
