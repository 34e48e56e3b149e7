package unnamed;

/** Shrunk class name; the ML Kit log encoders register it as a message type. */
public final class w00 {

    public static int a(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }
}
