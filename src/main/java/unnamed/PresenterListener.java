/*
 * Interface without members; it only names a type for listeners.
 */
package unnamed;

public interface PresenterListener {
}
