package unnamed;

import kotlin.jvm.functions.Function2;

/** The reverse hub's start when the screen shows (HubRefreshTask of that kind). */
public final class StartupRefreshAction implements Function2<Object, Object, Object> {
    private final HubRefreshTask task;

    public StartupRefreshAction(LinkStore hub, Object completion, int kind) {
        this.task = new HubRefreshTask(hub, completion, kind);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return this.task.invoke(scope, continuation);
    }
}
