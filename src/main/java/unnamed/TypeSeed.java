package unnamed;

/** Innermost step of an encoder copy's field-descriptor chain, holding the first tag. */
public final class TypeSeed {
    public final int tag;

    public TypeSeed(int tag) {
        this.tag = tag;
    }
}
