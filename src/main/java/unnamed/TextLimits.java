package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/** Length limits for texts put into intents (kotlin's take). */
public final class TextLimits {
    public static final List entries = CollectionsKt.emptyList();

    public static String truncate(int limit, String text) {
        return StringsKt.take(text, limit);
    }
}
