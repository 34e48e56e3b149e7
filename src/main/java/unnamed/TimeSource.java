package unnamed;

/** Supplies new random ids (sync epochs, missing record ids). */
public interface TimeSource {
    String generate();
}
