package unnamed;

/** Innermost step of an encoder copy's field-descriptor chain, holding the first tag. */
public final class MessageTypeDescriptor {
    public final int tag;

    public MessageTypeDescriptor(int tag) {
        this.tag = tag;
    }
}
