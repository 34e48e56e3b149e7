package unnamed;

public final class DeepChainRegistrar implements FieldHandler {
   public static final DeepChainRegistrar INSTANCE = new DeepChainRegistrar();

   @Override
   public final void handle(Object object, Object value) {
      throw Diagnostics2.unsupported(object);
   }

   static {
      Class<FieldOption> option1 = FieldOption.class;
      Class<FieldOption> option2 = FieldOption.class;
        Class<FieldOption> option3 = FieldOption.class;
        Class<FieldOption> option4 = FieldOption.class;
        Class<FieldOption> option5 = FieldOption.class;
        Class<FieldOption> option6 = FieldOption.class;
        ChainLink head = new ChainLink(1);
        Diagnostics2.register(Diagnostics2.link(FieldOption.class, Diagnostics2.tag(Diagnostics2.link(option6, Diagnostics2.tag(Diagnostics2.link(option5, Diagnostics2.tag(Diagnostics2.link(option4, Diagnostics2.tag(Diagnostics2.link(option3, Diagnostics2.tag(Diagnostics2.link(option2, Diagnostics2.tag(Diagnostics2.link(option1, head), 2)), 3)), 4)), 5)), 6)), 7)));
   }
}
