package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Shrunk name of kotlin's CollectionsKt (ordering). */
public final class vd {
    public static List t(Iterable items) {
        return CollectionsKt.sorted(items);
    }

    public static String p(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            kotlin.jvm.functions.Function1 transform, int defaults) {
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", transform);
    }
}
