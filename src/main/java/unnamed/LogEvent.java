/*
 * Mutable pair of an event's untyped details and its LogInfoBuilder app info.
 */
package unnamed;

public final class LogEvent {
    public Object details;
    public LogInfoBuilder info;
}
