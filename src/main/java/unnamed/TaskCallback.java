package unnamed;

/** The runtime extras handed to started work (WorkManager copy). */
public final class TaskCallback {
}
