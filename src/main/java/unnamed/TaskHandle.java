package unnamed;

import kotlinx.coroutines.Job;

/** A running background task. */
public interface TaskHandle extends Job {
}
