package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;

/** What SyncMerger.mergeSyncPayload changed in the local document. */
public final class MergeResult {
    public int addedCount;
    public int updatedCount;
    public int deletedCount;
    public int settingsCount;
    /** "collection/id" and "settings/key" of everything changed. */
    public final LinkedHashSet changedKeys = new LinkedHashSet();
    /** Summaries of records changed on both sides since the last sync. */
    public final JSONArray conflicts = new JSONArray();
    /** Remote deletions held back for the user to confirm ({c, id, deletedAt, deletedBy}). */
    public final JSONArray heldDeletions = new JSONArray();
    /** Settings keys whose merged value kept local keys and was stamped anew. */
    public final ArrayList forcedSettingsKeys = new ArrayList();
    /** Local records removed by remote tombstones ({c, r}). */
    public final ArrayList deletedRecords = new ArrayList();
}
