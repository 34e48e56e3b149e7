/*
 * Holds one PresenterState, created with the presenter; the final field never changes.
 */
package unnamed;

public class Presenter {
    public final PresenterState state = new PresenterState();
}
