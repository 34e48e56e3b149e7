package unnamed;

/** Innermost step of an encoder copy's field-descriptor chain, holding the first tag. */
public final class ChainLink {
    public final int tag;

    public ChainLink(int tag) {
        this.tag = tag;
    }
}
