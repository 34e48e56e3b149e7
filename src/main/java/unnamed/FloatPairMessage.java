/*
 * Message type with two float fields; its single default instance, created and registered with
 * ProtoBase in the static block, serves the schema, builder and default answers of dynamicMethod.
 */
package unnamed;

public final class FloatPairMessage extends ProtoBase {
    private static final FloatPairMessage DEFAULT_INSTANCE;
    private float scaleX_;
    private float scaleY_;

    @Override
    public final Object dynamicMethod(int method, ProtoBase base) {
        // Method 1 yields byte 1, methods 3 to 6 map to cases 2 to 5, and every other value
        // returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new FloatPairMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        FloatPairMessage floatPairMessage = new FloatPairMessage();
        DEFAULT_INSTANCE = floatPairMessage;
        ProtoBase.registerDefaultInstance(FloatPairMessage.class, floatPairMessage);
    }
}
