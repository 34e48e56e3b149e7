package unnamed;

/** Shrunk class name; the ML Kit log encoders register it as a message type. */
public final class w00 {
}
