package unnamed;

/** A mutable slot for a lazily built value. */
public final class CsvWriterState implements java.io.Serializable {
    public Object value;
}
