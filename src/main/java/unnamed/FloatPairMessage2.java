package unnamed;

public final class FloatPairMessage2 extends ProtoBase {
    private static final FloatPairMessage2 DEFAULT_INSTANCE;
    private float firstFloat_;
    private float secondFloat_;
    private int unusedIntField;

    static {
        ProtoBase.registerDefaultInstance(FloatPairMessage2.class, (ProtoBase) (DEFAULT_INSTANCE = new FloatPairMessage2()));
    }

    @Override
    public final Object dynamicMethod(final int n, final ProtoBase protoBase) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 5: {
                return FloatPairMessage2.DEFAULT_INSTANCE;
            }
            case 4: {
                return new ProtoBuilder(FloatPairMessage2.DEFAULT_INSTANCE);
            }
            case 3: {
                return new FloatPairMessage2();
            }
            case 2: {
                final Object[] array = {"", "", ""};
                return new MessageInfo(FloatPairMessage2.DEFAULT_INSTANCE, "", array);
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
