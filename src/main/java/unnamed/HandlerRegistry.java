package unnamed;

/** Takes the encoder for each value type (another copy of EncoderConfig). */
public interface HandlerRegistry {
    HandlerRegistry register(Class type, FieldHandler handler);
}
