package unnamed;

import kotlin.collections.CollectionsKt;

/** Size hints for building lists from an Iterable. */
public final class Lists {
    /** The size of a Collection, else 10. */
    public static int sizeHint(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizeOrDefault(Iterable items) {
        return sizeHint(items);
    }
}
