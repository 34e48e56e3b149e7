/*
 * Message type that registers one shared default instance when the class loads. It answers the
 * base class's numbered requests through dynamicMethod with that instance, a builder, a fresh
 * message, a small constant or a MessageInfo.
 */
package unnamed;

public final class ConfigMessage extends ProtoBase {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private GrowList defaultValue;
    private boolean unusedBool1;
    private boolean unusedBool2;
    private int unusedIntField1;
    private int unusedIntField2;
    private int unusedIntField3;
    private int unusedIntField4;
    private SubMessage unusedField;
    private int unusedCount;

    static {
        ProtoBase.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE = new ConfigMessage());
    }

    public ConfigMessage() {
        // A new message starts with the shared empty list rather than null, and the count field
        // starts at 1.
        this.defaultValue = MutableArrayList.EMPTY;
        this.unusedCount = 1;
    }

    @Override
    public final Object dynamicMethod(final int n, final ProtoBase protoBase) {
        // The request number is shifted down by one before the switch. For example, n=6 reaches
        // case 5 and returns the shared default instance, n=4 reaches case 3 and builds a fresh
        // message, and n=1 reaches case 0 and returns the byte 1. Numbers outside 1 to 6 fall to
        // default and get null.
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return ConfigMessage.DEFAULT_INSTANCE;
            }
            case 4: {
                return new ProtoBuilder(ConfigMessage.DEFAULT_INSTANCE);
            }
            case 3: {
                return new ConfigMessage();
            }
            case 2: {
                // ConfigEntry.class is the only entry here that is not a string. It sits at index
                // 3 of the array passed to MessageInfo.
                final Object[] objects = { "", "", "", ConfigEntry.class, "", "", "", "", "", "" };
                return new MessageInfo(ConfigMessage.DEFAULT_INSTANCE, "", objects);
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
