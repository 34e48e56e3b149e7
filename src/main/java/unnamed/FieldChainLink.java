package unnamed;

/** Innermost step of an encoder copy's field-descriptor chain, holding the first tag. */
public final class FieldChainLink {
    public final int tag;

    public FieldChainLink(int tag) {
        this.tag = tag;
    }
}
