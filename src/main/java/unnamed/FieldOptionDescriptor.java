package unnamed;

/** Innermost step of an encoder copy's field-descriptor chain, holding the first tag. */
public final class FieldOptionDescriptor {
    public final int tag;

    public FieldOptionDescriptor(int tag) {
        this.tag = tag;
    }
}
