package unnamed;

import java.util.Collection;

/** Collection helpers with the argument order the callers use. */
public final class CollectionOps {
    public static void addAllTo(Iterable items, Collection target) {
        for (Object item : items) {
            target.add(item);
        }
    }
}
