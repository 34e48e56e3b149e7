package unnamed;

/** Clocks for the data store. */
public final class TimeSources {
    /** The system clock in milliseconds. */
    public static final TimeMillisSupplier SYSTEM = TimeMillisSupplier.CURRENT_TIME;
}
