/*
 * Protobuf-lite style message with a bit field, one nested message and a list. Its static block
 * registers the shared default instance, and dynamicMethod answers numbered requests with a fixed
 * value, the field schema, a new instance or builder, or that default.
 */
package unnamed;

public final class ItemsAndEntriesMessage extends ProtoBase {
    private static final ItemsAndEntriesMessage DEFAULT_INSTANCE = new ItemsAndEntriesMessage();
    private int bitField;
    private NestedMessage fieldData;
    private GrowList itemList = MutableArrayList.EMPTY;
    private GrowList itemListAlias = itemList;

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already built when it
        // is registered once at class load.
        ProtoBase.registerDefaultInstance(ItemsAndEntriesMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoBase arg) {
        // Shifts the request number down by one, so requests 1 to 6 reach cases 0 to 5 and any
        // other number returns null.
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
                        ItemMessage.class,
                        "",
                        EntryMessage.class
                };
                return new MessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ItemsAndEntriesMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
