/*
 * Protobuf-lite message holding a list of entries. dynamicMethod answers the runtime by request
 * number with a flag, schema info, a new instance, a builder or the shared default.
 */
package unnamed;

public final class EntryListMessage extends ProtoBase {
    @Override
    public final Object dynamicMethod(int i, ProtoBase arg) {
        // Shifts i down by one; e.g. i=6 gives 5 and returns DEFAULT_INSTANCE, while i=2 gives 1
        // and returns null.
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
                return new EntryListMessage();
            }
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{""});
        }
        // Reached only for i=1.
        return (byte) 1;
    }

    private static final EntryListMessage DEFAULT_INSTANCE = new EntryListMessage();

    static {
        ProtoBase.registerDefaultInstance(EntryListMessage.class, DEFAULT_INSTANCE);
    }

    private GrowList entries_ = MutableArrayList.EMPTY;
}
