package unnamed;

/** Transport that sends one event. */
public interface EventSender {
    void send(Event event);
}
