package unnamed;

/**
 * A finished task: canceled, or else successful or failed.
 */
public abstract class FinishedTask {
    public boolean canceled;

    public abstract boolean isSuccessful();
}
