/*
 * Forwards every argument unchanged to Joiner.joinToString, keeping the same order.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Joins items to text (see Joiner.joinToString). */
public final class CollectionText {
    /**
     * mask goes through to Joiner without being read here.
     */
    public static String join(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return Joiner.joinToString(items, separator, prefix, postfix, transform, mask);
    }
}
