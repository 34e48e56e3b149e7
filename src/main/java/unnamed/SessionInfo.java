/*
 * A mutable holder for one session id string, which stays null until assigned.
 */
package unnamed;

public final class SessionInfo {
    public String sessionId;
}
