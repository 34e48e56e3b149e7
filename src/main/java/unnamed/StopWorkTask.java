/*
 * A Runnable that carries a WorkManager Processor, the work's StartStopToken, a stop-in-foreground
 * flag and an int reason, all fixed at construction; run reads none of them and ends by throwing
 * UnsupportedOperationException.
 */
package unnamed;

import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;

/** Stops one piece of work on the processor, for a reason (WorkManager copy). */
public final class StopWorkTask implements Runnable {
    public final Processor processor;
    public final StartStopToken token;
    public final boolean stopInForeground;
    public final int reason;

    public StopWorkTask(Processor processor, StartStopToken token, boolean stopInForeground, int reason) {
        this.processor = processor;
        this.token = token;
        this.stopInForeground = stopInForeground;
        this.reason = reason;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("StopWorkTask: WorkManager's processor is not copied");
    }
}
