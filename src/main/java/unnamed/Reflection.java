package unnamed;

public abstract class Reflection {

   public static final ReflectionFactory FACTORY;

   public static KClassRef getOrCreateKotlinClass(Class kclass) {

      FACTORY.getClass();
       return new KClassRef(kclass);

   }

   static {
      ReflectionFactory factory = null;
      try {
         factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
      } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      }
      FACTORY = factory != null ? factory : new ReflectionFactory();
   }
}
