package unnamed;

public final class ProtoMessage5 extends ProtoBase {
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
                return new ProtoMessage5();
            }
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{""});
        }
        return (byte) 1;
    }

    private static final ProtoMessage5 DEFAULT_INSTANCE = new ProtoMessage5();

    static {
        ProtoBase.registerDefaultInstance(ProtoMessage5.class, DEFAULT_INSTANCE);
    }

    private GrowList entries_ = MutableArrayList.EMPTY;
}
