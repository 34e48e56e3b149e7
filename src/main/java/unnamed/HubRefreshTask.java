package unnamed;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A refresh of the reverse hub (LinkStore), run on a worker by kind: 0 the screen came to the
 * foreground, 1 the sync state changed, 2 a holder let go, 3 a pairing started. Each brings the
 * hub's routes in line with its holders and links; a failure is logged, not thrown.
 */
public final class HubRefreshTask implements Function2<Object, Object, Object> {
    public final LinkStore hub;
    public final int kind;

    public HubRefreshTask(LinkStore hub, Object completion, int kind) {
        this.hub = hub;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        try {
            hub.flushPending();
        } catch (RuntimeException e) {
            Log.w("LinkHub", "reverse hub refresh " + kind + " failed", e);
        }
        return Unit.INSTANCE;
    }
}
