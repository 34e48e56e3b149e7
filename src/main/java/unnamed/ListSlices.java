/*
 * Returns all but the first element; an empty list stays empty.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** List slicing (kotlin's drop). */
public final class ListSlices {
    public static List dropFirst(List list) {
        return CollectionsKt.drop(list, 1);
    }
}
