package unnamed;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/** The map view of a Factory: each key to its collection, kept in backing. */
public class BackedViewMap extends AbstractMap {
    public final Factory parent;
    public final Map backing;

    public BackedViewMap(Factory parent, Map backing) {
        this.parent = parent;
        this.backing = backing;
    }

    @Override
    public Set entrySet() {
        return backing.entrySet();
    }
}
