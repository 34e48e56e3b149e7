/*
 * Protobuf-lite message whose dynamicMethod switches on i minus 1. Variant 0 returns
 * memoizedIsInitialized, 2 returns the MessageInfo, 3 a new instance, 4 a builder over the default
 * instance and 5 that default instance. Any other variant stores 1 or 0 in memoizedIsInitialized,
 * depending on whether arg is non-null. The static block registers the default instance with
 * ProtoBase.
 */
package unnamed;

public final class PayloadPaceMessage extends ProtoBase {
    @Override
    public final Object dynamicMethod(int i, ProtoBase arg) {
        // For example, i = 1 gives variant 0 and returns the memoized byte, which starts at 2.
        int variant = i - 1;
        if (variant != 0) {
            if (variant != 2) {
                if (variant != 3) {
                    if (variant != 4) {
                        if (variant != 5) {
                            this.memoizedIsInitialized = (byte) (arg == null ? 0 : 1);
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoBuilder(DEFAULT_INSTANCE);
                }
                return new PayloadPaceMessage();
            }
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", EnumVerifier.INSTANCE, "", ""});
        }
        return Byte.valueOf(this.memoizedIsInitialized);
    }

    private static final PayloadPaceMessage DEFAULT_INSTANCE = new PayloadPaceMessage();

    static {
        ProtoBase.registerDefaultInstance(PayloadPaceMessage.class, DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized = 2;
    private int bitField0;
    private PayloadMessage payload_;
    private float pace_;
    private int syntax_ = 2;
}
