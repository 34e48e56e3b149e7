package unnamed;

/** Supplies new random ids (sync epochs, missing record ids). */
public interface IdSource {
    String generate();
}
