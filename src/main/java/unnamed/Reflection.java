/*
 * Picks a Kotlin ReflectionFactory once, when the class loads. It takes the full implementation
 * when that class can be loaded and instantiated, and falls back to the basic factory on any of
 * the caught failures.
 */
package unnamed;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.ReflectionFactory;

public abstract class Reflection {

   public static final ReflectionFactory FACTORY;

   public static ClassReference getOrCreateKotlinClass(Class kclass) {

      // getClass() only null-checks FACTORY; the ClassReference is built directly rather than
      // through the factory.
      FACTORY.getClass();
       return new ClassReference(kclass);

   }

   static {
      ReflectionFactory factory = null;
      try {
         // A missing class or a failed instantiation leaves factory null, which selects the
         // fallback below.
         factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
      } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      }
      FACTORY = factory != null ? factory : new ReflectionFactory();
   }
}
