package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Shrunk name of kotlin's CollectionsKt (builders). */
public final class wd {
    public static List c(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
