package unnamed;

/** Value encoder for java.util.Date in an encoder registry. */
public final class DateEncoder {
}
