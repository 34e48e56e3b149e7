package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Shrunk name of kotlin's EmptyList. */
public final class en {
    public static final List b = CollectionsKt.emptyList();
}
