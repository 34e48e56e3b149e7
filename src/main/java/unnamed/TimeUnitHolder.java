package unnamed;

import java.util.concurrent.TimeUnit;

/** Duration unit and the TimeUnit it stands for. */
public final class TimeUnitHolder {
    public final TimeUnit timeUnit;

    public TimeUnitHolder(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
