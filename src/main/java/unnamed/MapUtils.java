package unnamed;

/** Static helpers. */
public final class MapUtils {
    /** Encoder of one ML Kit log message type (see OcrImageProcessor.registerEncoders). */
    public static final FieldHandler a = new FieldHandler() {
    };
}
