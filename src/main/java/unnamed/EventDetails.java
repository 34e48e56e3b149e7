/*
 * Mutable pair of a task and a session, both initially null.
 */
package unnamed;

public final class EventDetails {
    public Task task;
    public Object session;
}
