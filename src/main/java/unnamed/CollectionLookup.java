/*
 * Static lookups where an element that is not present gives false or null instead of an exception.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

/** Lookups that tolerate a missing element. */
public final class CollectionLookup {
    public static boolean contains(Collection collection, Object element) {
        return collection.contains(element);
    }

    /**
     * Both -1 and list.size() give null, and so does a stored null element.
     */
    public static Object getOrNull(int index, List list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
