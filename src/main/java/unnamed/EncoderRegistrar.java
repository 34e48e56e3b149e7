package unnamed;

/** Registers the encoder of each logged message type. */
public interface EncoderRegistrar {
    void registerEncoders(MessageEncoderConfig config);
}
