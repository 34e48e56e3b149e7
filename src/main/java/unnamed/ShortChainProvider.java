/*
 * Singleton FieldHandler with a three-link FieldOption chain, tags 1 to 3, which its static block
 * builds and seals at class load. handle throws the unsupported error for its first argument on
 * every call.
 */
package unnamed;

public final class ShortChainProvider implements FieldHandler {
    public static final ShortChainProvider INSTANCE = new ShortChainProvider();

    // Builds the tag chain 1..3 for FieldOption.
    static {
        FieldLinkLoader.seal(FieldLinkLoader.annotate(FieldOption.class,
                FieldLinkLoader.withTag(FieldLinkLoader.annotate(FieldOption.class,
                FieldLinkLoader.withTag(FieldLinkLoader.annotate(FieldOption.class, new FieldChainLink(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw FieldLinkLoader.unsupported(obj);
    }
}
