package unnamed;

/** No encoder is registered for a value's type. */
public final class EncoderMissingException extends RuntimeException {
    public EncoderMissingException(String message) {
        super(message);
    }
}
