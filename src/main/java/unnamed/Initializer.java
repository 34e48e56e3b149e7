package unnamed;

/** Starts loading in the background and reports to the callback. */
public interface Initializer {
    void initialize(LoadCallback callback);
}
