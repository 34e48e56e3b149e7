/*
 * Single-method callback that receives a progress value as an int.
 */
package unnamed;

public interface ProgressRunnable {
    void reportProgress(int progress);
}
