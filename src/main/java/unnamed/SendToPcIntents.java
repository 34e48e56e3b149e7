package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Static holder read before a SEND_TO_PC intent is built (nothing is kept in it). */
public final class SendToPcIntents {
    public static final List entries = CollectionsKt.emptyList();
}
