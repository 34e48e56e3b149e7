/*
 * Abstract base whose subclasses act on a supplied Callback through handle.
 */
package unnamed;

public abstract class ActionHandler {
    public abstract void handle(Callback callback);
}
