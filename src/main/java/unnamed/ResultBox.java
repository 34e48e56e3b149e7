package unnamed;

/** A received value, or a failure, in a box. */
public final class ResultBox {
    public ResultBox(Object value) {
    }
}
