package unnamed;

/** Listens for a StatusEvent (library copy). */
public interface ResourceObserver {
    void onStatus(StatusEvent event);
}
