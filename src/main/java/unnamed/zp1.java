package unnamed;

/** Shrunk class name; the ML Kit log encoders register it as a message type. */
public final class zp1 {

    public static void a(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
