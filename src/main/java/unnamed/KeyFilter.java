package unnamed;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

/** Key predicate selected by kind. 5: a key of the local settings object that the incoming object (merged) lacks. */
public final class KeyFilter implements Function1 {
    public final JSONObject merged;
    public final int kind;
    public final JSONObject local;

    public KeyFilter(JSONObject merged, int kind, JSONObject local) {
        this.merged = merged;
        this.kind = kind;
        this.local = local;
    }

    @Override
    public Object invoke(Object key) {
        if (kind == 5) {
            return Boolean.valueOf(local.has((String) key) && !merged.has((String) key));
        }
        throw new UnsupportedOperationException("KeyFilter kind " + kind);
    }
}
