/*
 * Message class with five int fields, mode defaulting to 2, and one default instance shared
 * through ProtoBase. dynamicMethod answers the base class's numbered requests.
 */
package unnamed;

public final class DefaultMessage extends ProtoBase {
   private int status;
   private int patch;
   private int minor;
   private int revision;
   private int mode = 2;
   private static final DefaultMessage DEFAULT_INSTANCE;

   @Override
   public final Object dynamicMethod(int method, ProtoBase message) {

        // method - 1 selects the reply: 1 gives byte 1, 3 the MessageInfo, 4 a new instance, 5 a
        // builder on the default, and 6 the default. Request 2 and unknown numbers get null.
        switch (method - 1) {
           case 0: return (byte)1;
           case 2: {
              Object[] objects = new Object[]{"", "", EnumVerifier.INSTANCE, "", "", ""};
              return new MessageInfo(DEFAULT_INSTANCE, "", objects);
           }
           case 3: {
              return new DefaultMessage();
           }
              case 4: {
                 return new ProtoBuilder(DEFAULT_INSTANCE);
              }
           case 5: return DEFAULT_INSTANCE;
           default:
              return null;
        }

   }

   static {
      DefaultMessage instance = new DefaultMessage();
      // The same object is registered first and then stored in DEFAULT_INSTANCE.
      ProtoBase.registerDefaultInstance(DefaultMessage.class, instance);
      DEFAULT_INSTANCE = instance;
   }
}
