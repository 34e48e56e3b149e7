/*
 * Message type with three int fields; the static block creates and registers the single default
 * instance that backs the schema and builder returned by dynamicMethod.
 */
package unnamed;

public final class IntFieldsMessage extends ProtoBase {
    private static final IntFieldsMessage DEFAULT_INSTANCE;
    private int flags_;
    private int firstValue_;
    private int secondValue_;

    @Override
    public final Object dynamicMethod(int method, ProtoBase base) {
        // Subtracting one shifts methods 1 and 3 to 6 onto cases 0 and 2 to 5; method 2 returns
        // null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new IntFieldsMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        IntFieldsMessage intFieldsMessage = new IntFieldsMessage();
        DEFAULT_INSTANCE = intFieldsMessage;
        ProtoBase.registerDefaultInstance(IntFieldsMessage.class, intFieldsMessage);
    }
}
