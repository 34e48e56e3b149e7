package unnamed;

public final class ProtoMessage3 extends ProtoBase {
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
                return new ProtoMessage3();
            }
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", PrimaryValue.class, SecondaryValue.class});
        }
        return Byte.valueOf((byte) 1);
    }

    private static final ProtoMessage3 DEFAULT_INSTANCE = new ProtoMessage3();

    static {
        ProtoBase.registerDefaultInstance(ProtoMessage3.class, DEFAULT_INSTANCE);
    }

    private int bitField0 = 0;
    private Object value;
}
