/*
 * Registers a chain of three FieldOption links when the class is loaded, tagged 2 and 3 outward
 * from an innermost ChainLink(1). handle always throws FormatUtils.unsupported's error.
 */
package unnamed;

public final class PairChainRegistrar implements FieldHandler {
   public static final PairChainRegistrar INSTANCE = new PairChainRegistrar();

   @Override
   public final void handle(Object object, Object value) {
      throw FormatUtils.unsupported(object);
   }

   static {
        FormatUtils.register(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(FieldOption.class, new ChainLink(1)), 2)), 3)));
   }
}
