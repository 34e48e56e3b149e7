package unnamed;

public final class ProtoMessage4 extends ProtoBase {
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
                return new ProtoMessage4();
            }
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
        }
        return Byte.valueOf((byte) 1);
    }

    private static final ProtoMessage4 DEFAULT_INSTANCE = new ProtoMessage4();

    static {
        ProtoBase.registerDefaultInstance(ProtoMessage4.class, DEFAULT_INSTANCE);
    }

    private int bitField0 = 0;
    private float id_;
    private Object value;
}
