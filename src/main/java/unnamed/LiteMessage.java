/*
 * Message type holding a list of items, which answers runtime requests through dynamicMethod keyed
 * by a method number.
 */
package unnamed;

public final class LiteMessage extends ProtoBase {
    private GrowList items;
    private static final LiteMessage DEFAULT_INSTANCE;

    public LiteMessage() {
        this.items = MutableArrayList.EMPTY;
    }

    @Override
    public final Object dynamicMethod(int method, ProtoBase arg1) {
        // Cases are method minus 1. Method 1 returns the initialized flag 1, 3 the message info
        // naming ItemMessage, 4 a new message, 5 a builder and 6 the default instance; 2 and any
        // other value give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objs = {"", ItemMessage.class};
                return new MessageInfo(DEFAULT_INSTANCE, "", objs);
            case 3:
                return new LiteMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }


    static {
        // The shared default instance is created and registered once, when the class loads.
        LiteMessage defaultInstance = new LiteMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoBase.registerDefaultInstance(LiteMessage.class, defaultInstance);
    }
}
