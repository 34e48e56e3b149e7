/*
 * Protobuf-lite style message holding a name, a repeated items list and presence bits;
 * dynamicMethod answers the runtime's requests by number.
 */
package unnamed;

public final class NamedItemsMessage extends ProtoBase {
    @Override
    public final Object dynamicMethod(int i, ProtoBase arg) {
        // Requests are shifted down by one: 1 gives byte 1, 3 the message info, 4 a new message, 5
        // a builder, 6 the default; others give null.
        int variant = i - 1;
        if (variant != 0) {
            if (variant != 2) {
                if (variant != 3) {
                    if (variant != 4) {
                        if (variant != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoBuilder(DEFAULT_INSTANCE);
                }
                return new NamedItemsMessage();
            }
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ItemMessage.class, ""});
        }
        return (byte) 1;
    }

    /**
     * Declared above the static block, so it already exists when registered.
     */
    private static final NamedItemsMessage DEFAULT_INSTANCE = new NamedItemsMessage();

    static {
        ProtoBase.registerDefaultInstance(NamedItemsMessage.class, DEFAULT_INSTANCE);
    }

    private String name_ = "";
    private GrowList items_ = MutableArrayList.EMPTY;
    private int bitField0;
}
