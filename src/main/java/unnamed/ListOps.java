/*
 * Static pass-throughs to Joiner's sortedWith and joinToString; every argument, including the
 * mask, reaches Joiner unchanged and its result comes back as it is.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** List helpers (see Joiner). */
public final class ListOps {
    public static List sortedWith(Iterable items, Comparator comparator) {
        return Joiner.sortedWith(items, comparator);
    }

    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return Joiner.joinToString(items, separator, prefix, postfix, transform, mask);
    }
}
