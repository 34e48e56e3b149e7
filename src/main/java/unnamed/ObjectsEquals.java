package unnamed;

/** Static helpers. */
public final class ObjectsEquals {
    /** Encoder of one ML Kit log message type (see OcrImageProcessor.registerEncoders). */
    public static final FieldHandler a = new FieldHandler() {
    };
}
