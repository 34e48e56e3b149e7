/*
 * Registers a nested chain of FormatUtils links for FieldOption when the class is loaded. handle
 * always throws the error built by FormatUtils.unsupported.
 */
package unnamed;

public final class DeepChainRegistrar implements FieldHandler {
   public static final DeepChainRegistrar INSTANCE = new DeepChainRegistrar();

   @Override
   public final void handle(Object object, Object value) {
      throw FormatUtils.unsupported(object);
   }

   static {
        // Seven links: the innermost wraps ChainLink(1), the next six inward links are tagged 2 to
        // 7 going outward, and the outermost is left untagged.
        FormatUtils.register(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(FieldOption.class, new ChainLink(1)), 2)), 3)), 4)), 5)), 6)), 7)));
   }
}
