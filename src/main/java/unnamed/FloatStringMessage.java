/*
 * Message type with an int, a list, a float and a string field, all starting empty or zero; the
 * static block creates and registers the default instance that dynamicMethod returns.
 */
package unnamed;

public final class FloatStringMessage extends ProtoBase {
    private static final FloatStringMessage DEFAULT_INSTANCE;
    private int count_;
    private GrowList items_ = MutableArrayList.EMPTY;
    private float ratio_;
    private String label_ = "";

    @Override
    public final Object dynamicMethod(int method, ProtoBase base) {
        // Method 4 returns a fresh empty instance, separate from the shared default returned for
        // method 6.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 3:
                return new FloatStringMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        FloatStringMessage floatStringMessage = new FloatStringMessage();
        DEFAULT_INSTANCE = floatStringMessage;
        ProtoBase.registerDefaultInstance(FloatStringMessage.class, floatStringMessage);
    }
}
