package unnamed;

/** Reads a text value out of an object. */
public interface ValueReader {
    String getValue(Object source);
}
