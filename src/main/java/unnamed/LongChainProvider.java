/*
 * Singleton FieldHandler whose class initialiser builds a seven-link FieldOption chain and seals
 * it. Its handle method throws for every call.
 */
package unnamed;

public final class LongChainProvider implements FieldHandler {
    public static final LongChainProvider INSTANCE = new LongChainProvider();

    // Builds the tag chain 1..7 for FieldOption.
    static {
        // The chain is built inside out. FieldChainLink(1) is annotated first and each withTag
        // wraps the next tag, up to 7 outermost. The sealed result is not kept in any field.
        FieldLinkLoader.seal(FieldLinkLoader.annotate(FieldOption.class,
                FieldLinkLoader.withTag(FieldLinkLoader.annotate(FieldOption.class,
                FieldLinkLoader.withTag(FieldLinkLoader.annotate(FieldOption.class,
                FieldLinkLoader.withTag(FieldLinkLoader.annotate(FieldOption.class,
                FieldLinkLoader.withTag(FieldLinkLoader.annotate(FieldOption.class,
                FieldLinkLoader.withTag(FieldLinkLoader.annotate(FieldOption.class,
                FieldLinkLoader.withTag(FieldLinkLoader.annotate(FieldOption.class, new FieldChainLink(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw FieldLinkLoader.unsupported(obj);
    }
}
