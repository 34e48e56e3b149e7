package unnamed;

import kotlin.jvm.functions.Function2;

/** The reverse hub's start when the screen shows (PairingTask of that kind). */
public final class StartupRefreshAction implements Function2<Object, Object, Object> {
    private final PairingTask task;

    public StartupRefreshAction(LinkStore hub, Object completion, int kind) {
        this.task = new PairingTask(hub, completion, kind);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return this.task.invoke(scope, continuation);
    }
}
