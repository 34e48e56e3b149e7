package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/** The fields of an ADD_EXPENSE intent (version 2) and the values it accepts. */
public final class ExpenseSchema {
    /** Sibling apps that may name themselves as the source. */
    public static final Set SOURCES = SetsKt.setOf(new String[]{"scan", "cards"});
    /** Kinds of expense; anything else becomes "receipt". */
    public static final Set KINDS = SetsKt.setOf(new String[]{"receipt"});

    /** One field through the lookup over the extras; JSON null counts as missing. */
    public static Object read(Function1 fields, String key) {
        Object value = fields.invoke(key);
        return JSONObject.NULL.equals(value) ? null : value;
    }
}
