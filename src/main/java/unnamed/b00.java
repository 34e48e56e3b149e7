package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Library copy (start-stop tokens by work id). */
public final class b00 {
    public final Map a = new HashMap();

    public wd0 a(un0 id) {
        return (wd0) a.get(id);
    }

    public wd0 c(un0 id) {
        return (wd0) a.remove(id);
    }
}
