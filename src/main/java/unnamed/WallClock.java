package unnamed;

import kotlin.jvm.functions.Function0;

/** A supplier by kind. 7: the wall clock in milliseconds, for the sync client. */
public final class WallClock implements Function0 {
    public final int kind;

    public WallClock(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return System.currentTimeMillis();
    }
}
