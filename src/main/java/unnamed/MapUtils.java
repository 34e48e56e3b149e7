package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Static helpers. */
public final class MapUtils {
    /** A map of the pairs, in their order. */
    public static Map mapOf(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    /** A map of the entries, in their order. */
    public static Map mapOf(KeyValue... entries) {
        LinkedHashMap map = new LinkedHashMap();
        for (KeyValue entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }

    /** Encoder of one ML Kit log message type (see OcrImageProcessor.registerEncoders). */
    public static final FieldHandler a = new FieldHandler() {
    };
}
