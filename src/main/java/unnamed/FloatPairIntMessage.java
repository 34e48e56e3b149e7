/*
 * Protobuf-lite style message with two float fields and an int field. Its static block creates the
 * one default instance and registers it with ProtoBase, and dynamicMethod hands out that default,
 * builders, new instances and the message info by request number.
 */
package unnamed;

public final class FloatPairIntMessage extends ProtoBase {
    private static final FloatPairIntMessage DEFAULT_INSTANCE;
    private float firstFloat_;
    private float secondFloat_;
    private int unusedIntField;

    static {
        // The assignment inside the call sets DEFAULT_INSTANCE before registration; cases 4 and 5
        // below read it.
        ProtoBase.registerDefaultInstance(FloatPairIntMessage.class, DEFAULT_INSTANCE = new FloatPairIntMessage());
    }

    @Override
    public final Object dynamicMethod(final int n, final ProtoBase protoBase) {
        // Traced by n: 1 gives the byte 1, 3 the MessageInfo, 4 a new empty message, 5 a builder
        // over the default, 6 the default itself; 2 and any other n give null.
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return FloatPairIntMessage.DEFAULT_INSTANCE;
            }
            case 4: {
                return new ProtoBuilder(FloatPairIntMessage.DEFAULT_INSTANCE);
            }
            case 3: {
                return new FloatPairIntMessage();
            }
            case 2: {
                final Object[] array = {"", "", ""};
                return new MessageInfo(FloatPairIntMessage.DEFAULT_INSTANCE, "", array);
            }
            case 1: {
                return null;
            }
            case 0: {
                return (byte) 1;
            }
        }
    }
}
