package unnamed;

public abstract class StorageLogTags {
    /**
     * The tag is built once at class load.
     */
    public static final String TAG = WorkLogger.makeTag("StorageNotLowTracker");
}
