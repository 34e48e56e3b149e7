package unnamed;

/** Innermost step of an encoder copy's field-descriptor chain, holding the first tag. */
public final class ClassMapper {
    public final int tag;

    public ClassMapper(int tag) {
        this.tag = tag;
    }
}
