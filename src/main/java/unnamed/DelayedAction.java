package unnamed;

import java.util.Map;

import org.json.JSONArray;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionBase;

/**
 * Small lambdas selected by kind. 8: index of a JSONArray (target) to its element as JavaScript's
 * Array.join shows it. 2: the sync client in a SyncHolder (a Function0). 6: a field of an intent's
 * extras map by key. 10: AppLock's onChange, shows or removes the activity's (target) lock overlay.
 * 1 (the one-argument constructor): the reverse hub's (target) listener on the link store.
 */
public final class DelayedAction implements StateMachine, Function1, FunctionBase {
    public final int kind;
    public final Object target;

    /** Kotlin's function-type checks read this: kind 2 is a Function0, the others a Function1. */
    @Override
    public int getArity() {
        return kind == 2 ? 0 : 1;
    }

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DelayedAction(Object target) {
        this(1, target);
    }

    @Override
    public Object invoke() {
        return ((SyncHolder) target).sync;
    }

    @Override
    public Object invoke(Object arg) {
        switch (kind) {
            case 8: {
                Object value = ((JSONArray) target).opt(((Number) arg).intValue());
                return JsonUtils.isJsonNull(value) ? "" : JsonUtils.toJsString(value);
            }
            case 1:
                // The links changed: the reverse hub brings its routes in line with them.
                ((LinkStore) target).startSyncRefresh();
                return kotlin.Unit.INSTANCE;
            case 6:
                return ((Map) target).get(arg);
            case 10: {
                final BaseActivity activity = (BaseActivity) target;
                final boolean locked = (Boolean) arg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setLocked(locked);
                    }
                });
                return kotlin.Unit.INSTANCE;
            }
            default:
                throw new UnsupportedOperationException("DelayedAction kind " + kind);
        }
    }
}
