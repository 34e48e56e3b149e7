package unnamed;

/** Innermost step of an encoder copy's field-descriptor chain, holding the first tag. */
public final class FieldDescriptor {
    public final int tag;

    public FieldDescriptor(int tag) {
        this.tag = tag;
    }
}
