package unnamed;

/** Takes the encoder for each value type. */
public interface EncoderConfig {
    EncoderConfig registerEncoder(Class type, FieldHandler encoder);
}
