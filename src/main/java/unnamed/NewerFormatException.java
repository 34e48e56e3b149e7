package unnamed;

/** A stored link document written by a newer version of the format; it is kept, not discarded. */
public final class NewerFormatException extends RuntimeException {
    public NewerFormatException(int version) {
        super("link document format " + version + " is newer than this app reads");
    }
}
