package unnamed;

/** Maps one value to another. */
public interface ByteMapper {
    Object apply(Object value);
}
