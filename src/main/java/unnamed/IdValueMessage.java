/*
 * Protobuf-lite style message whose dynamicMethod answers by i - 1: 0 gives the byte 1, 2 the
 * MessageInfo, 3 a new instance, 4 a builder over the default, 5 the default instance, and
 * anything else null.
 */
package unnamed;

public final class IdValueMessage extends ProtoBase {
    @Override
    public final Object dynamicMethod(int i, ProtoBase arg) {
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
                return new IdValueMessage();
            }
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
        }
        return Byte.valueOf((byte) 1);
    }

    /**
     * Though declared after dynamicMethod, this is set before the static block below, because
     * static initializers run in textual order.
     */
    private static final IdValueMessage DEFAULT_INSTANCE = new IdValueMessage();

    static {
        ProtoBase.registerDefaultInstance(IdValueMessage.class, DEFAULT_INSTANCE);
    }

    private int bitField0 = 0;
    private float id_;
    private Object value;
}
