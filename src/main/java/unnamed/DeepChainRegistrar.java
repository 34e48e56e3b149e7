package unnamed;

public final class DeepChainRegistrar implements FieldHandler {
   public static final DeepChainRegistrar INSTANCE = new DeepChainRegistrar();

   @Override
   public final void handle(Object object, Object value) {
      throw FormatUtils.unsupported(object);
   }

   static {
      Class<FieldOption> option1 = FieldOption.class;
      Class<FieldOption> option2 = FieldOption.class;
        Class<FieldOption> option3 = FieldOption.class;
        Class<FieldOption> option4 = FieldOption.class;
        Class<FieldOption> option5 = FieldOption.class;
        Class<FieldOption> option6 = FieldOption.class;
        ChainLink head = new ChainLink(1);
        FormatUtils.register(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(option6, FormatUtils.tag(FormatUtils.link(option5, FormatUtils.tag(FormatUtils.link(option4, FormatUtils.tag(FormatUtils.link(option3, FormatUtils.tag(FormatUtils.link(option2, FormatUtils.tag(FormatUtils.link(option1, head), 2)), 3)), 4)), 5)), 6)), 7)));
   }
}
