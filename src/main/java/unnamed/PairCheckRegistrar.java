package unnamed;

public final class PairCheckRegistrar implements FieldHandler {
   public static final PairCheckRegistrar INSTANCE = new PairCheckRegistrar();

   @Override
   public final void handle(Object object, Object value) {
      throw FormatUtils.unsupported(object);
   }

   static {


      Class<FieldOption> option1 = FieldOption.class;

        Class<FieldOption> option2 = FieldOption.class;
        ChainLink head = new ChainLink(1);

        FormatUtils.register(FormatUtils.link(FieldOption.class, FormatUtils.tag(FormatUtils.link(option2, FormatUtils.tag(FormatUtils.link(option1, head), 2)), 3)));
   }
}
