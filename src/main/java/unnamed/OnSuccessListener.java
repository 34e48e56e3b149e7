package unnamed;

/**
 * Told when a task has succeeded.
 */
public interface OnSuccessListener {
    void onSuccess(FinishedTask event);
}
