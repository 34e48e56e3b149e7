package unnamed;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** A map that keeps its entries in a delegate hash map. */
public class CompactMap extends AbstractMap {
    private final HashMap entries = new HashMap();

    /** The map holding the entries. */
    public Map delegate() {
        return entries;
    }

    @Override
    public Set entrySet() {
        return entries.entrySet();
    }
}
