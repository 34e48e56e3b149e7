package unnamed;

/** Text that could not be parsed. */
public final class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
