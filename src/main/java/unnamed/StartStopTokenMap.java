/*
 * Maps WorkGenerationalId keys to StartStopToken values in a HashMap; get and remove return null
 * for unknown ids, and the map is public, so callers may also put entries directly.
 */
package unnamed;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.HashMap;
import java.util.Map;

/** Library copy (start-stop tokens by work id). */
public final class StartStopTokenMap {
    public final Map<WorkGenerationalId, StartStopToken> runs = new HashMap<>();

    public StartStopToken get(WorkGenerationalId id) {
        return runs.get(id);
    }

    public StartStopToken remove(WorkGenerationalId id) {
        return runs.remove(id);
    }
}
