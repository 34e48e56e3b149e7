package unnamed;

/** Receives the progress of an update download, in percent (0 to 100). */
public interface ProgressSink {
    void publish(Object percent);
}
