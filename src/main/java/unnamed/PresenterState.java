/*
 * Mutable fields: a StateHolder2 created on demand and an enabled flag.
 */
package unnamed;

public final class PresenterState {
    public StateHolder2 holder;
    public boolean enabled;
}
