/*
 * Holds the WorkManager log tag for the storage-not-low tracker, built with Logger.tagWithPrefix.
 */
package unnamed;

import androidx.work.Logger;

public abstract class StorageLogTags {
    public static final String TAG = Logger.tagWithPrefix("StorageNotLowTracker");
}
