/*
 * Singleton FieldHandler that registers one nested descriptor with EncoderSupport when the class
 * loads, built from FieldDescriptor(1) wrapped in FieldOption annotations and tags 2 and 3. Its
 * handle method always throws EncoderSupport.unsupportedType for the instance.
 */
package unnamed;

public final class SchemaRegistrar implements FieldHandler {
   public static final SchemaRegistrar INSTANCE = new SchemaRegistrar();

   static {
	  EncoderSupport.register(EncoderSupport.withAnnotation(FieldOption.class,
			  EncoderSupport.withTag(EncoderSupport.withAnnotation(FieldOption.class,
					  EncoderSupport.withTag(EncoderSupport.withAnnotation(FieldOption.class, new FieldDescriptor(1)), 2)), 3)));
   }

   public SchemaRegistrar() {
   }

   @Override
   public final void handle(Object instance, Object item) {
	  throw EncoderSupport.unsupportedType(instance);
   }
}
