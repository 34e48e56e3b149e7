/*
 * Message type with one list field; the static block creates and registers the default instance
 * used for the schema, builder and default answers of dynamicMethod.
 */
package unnamed;

public final class ListMessage extends ProtoBase {
    private static final ListMessage DEFAULT_INSTANCE;
    private GrowList items_ = MutableArrayList.EMPTY;

    @Override
    public final Object dynamicMethod(int method, ProtoBase base) {
        // Methods 1 and 3 to 6 are handled after the offset by one; method 2 and any other value
        // return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{""});
            case 3:
                return new ListMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        ListMessage listMessage = new ListMessage();
        DEFAULT_INSTANCE = listMessage;
        ProtoBase.registerDefaultInstance(ListMessage.class, listMessage);
    }
}
