package unnamed;

/** Encoder configuration of the logged events; their encoders are not part of this build. */
public final class LogEncoderConfig {
    public static final LogEncoderConfig INSTANCE = new LogEncoderConfig();

    public void configure(EncoderConfig config) {
    }
}
