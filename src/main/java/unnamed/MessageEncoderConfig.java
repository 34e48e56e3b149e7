package unnamed;

/** Encoder configuration of the ML Kit log events (a copy of EncoderConfig). */
public interface MessageEncoderConfig {
    void a(Class type, FieldHandler encoder);
}
