package unnamed;

public final class PairCheckRegistrar implements FieldHandler {
   public static final PairCheckRegistrar INSTANCE = new PairCheckRegistrar();

   @Override
   public final void handle(Object object, Object value) {
      throw Diagnostics2.unsupported(object);
   }

   static {


      Class<FieldOption> option1 = FieldOption.class;

        Class<FieldOption> option2 = FieldOption.class;
        ChainLink head = new ChainLink(1);

        Diagnostics2.register(Diagnostics2.link(FieldOption.class, Diagnostics2.tag(Diagnostics2.link(option2, Diagnostics2.tag(Diagnostics2.link(option1, head), 2)), 3)));
   }
}
