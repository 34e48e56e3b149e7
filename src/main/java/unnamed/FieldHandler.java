package unnamed;

import java.io.IOException;

/**
 * Encoder of one value type (ObjectEncoder). The copies name its method encode, handle or invoke;
 * each implementer overrides one, and a call that does not reach it ends in the unsupported error.
 */
public interface FieldHandler {
    default void encode(Object value, Object context) throws IOException {
        handle(value, context);
    }

    default void handle(Object value, Object context) {
        invoke(value, context);
    }

    default void invoke(Object value, Object context) {
        throw new UnsupportedOperationException("No encoder for " + value);
    }
}
