/*
 * A message class registered with ProtoBase under one shared default instance. dynamicMethod
 * answers framework requests by number: a fixed byte, message schema info, a new instance, a
 * builder, or the default instance.
 */
package unnamed;

public final class ProtoMessageWithString extends ProtoBase {
    private static final ProtoMessageWithString DEFAULT_INSTANCE = new ProtoMessageWithString();
    private int bitField;
    private int intValueA;
    private int intValueB;
    private String textValue = "";

    static {
        // Registration runs once, when the class is initialized, after DEFAULT_INSTANCE has been
        // created just above it.
        ProtoBase.registerDefaultInstance(ProtoMessageWithString.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoBase arg) {
        // The request number is shifted down by one. So request 1 returns byte 1, 3 returns the
        // MessageInfo, 4 a new empty message, 5 a builder and 6 the default instance. Request 2
        // and any other number return null.
        int invocationId = methodToInvoke - 1;
        switch (invocationId) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = new Object[]{
                        "",
                        "",
                        "",
                        EnumVerifier.INSTANCE,
                        ""
                };
                return new MessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoMessageWithString();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
