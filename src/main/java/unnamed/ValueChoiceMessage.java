/*
 * dynamicMethod answers the message runtime's requests by number, handing out the shared default
 * instance, a builder over it, a new empty message, or the schema info that names PrimaryValue and
 * SecondaryValue as the choices for value.
 */
package unnamed;

public final class ValueChoiceMessage extends ProtoBase {
    @Override
    public final Object dynamicMethod(int i, ProtoBase arg) {
        // The request is i - 1: i = 1 gives the byte 1, 3 the schema, 4 a new message, 5 a builder
        // and 6 the default; 2 and every other number give null.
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
                return new ValueChoiceMessage();
            }
            return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", PrimaryValue.class, SecondaryValue.class});
        }
        return Byte.valueOf((byte) 1);
    }

    private static final ValueChoiceMessage DEFAULT_INSTANCE = new ValueChoiceMessage();

    static {
        // This runs after DEFAULT_INSTANCE is built, because that field comes first in the class.
        ProtoBase.registerDefaultInstance(ValueChoiceMessage.class, DEFAULT_INSTANCE);
    }

    private int bitField0 = 0;
    private Object value;
}
