package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The live activity's end of AppLinker's dispatchers. 1 (primary): the sync state changed, the page
 * hears "sync". 0 (secondary): records changed under the page (a sync merged data), it hears
 * "data".
 */
public final class ServiceCallback implements Function1 {
    public final BaseActivity activity;
    public final int kind;

    public ServiceCallback(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        final String event = this.kind == 1 ? "sync" : "data";
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.postPageEvent(event);
            }
        });
        return Unit.INSTANCE;
    }
}
