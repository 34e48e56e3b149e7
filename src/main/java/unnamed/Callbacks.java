/*
 * A listener with two argument-free methods, onBegin and onEnd.
 */
package unnamed;

public interface Callbacks {
    void onBegin();

    void onEnd();
}
