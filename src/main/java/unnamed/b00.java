package unnamed;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.HashMap;
import java.util.Map;

/** Library copy (start-stop tokens by work id). */
public final class b00 {
    public final Map a = new HashMap();

    public StartStopToken a(WorkGenerationalId id) {
        return (StartStopToken) a.get(id);
    }

    public StartStopToken c(WorkGenerationalId id) {
        return (StartStopToken) a.remove(id);
    }
}
