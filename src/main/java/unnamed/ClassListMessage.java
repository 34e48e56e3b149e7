/*
 * Message type holding one list field whose schema names ListItem; a single default instance,
 * built and registered with ProtoBase in the static block, serves the schema, builder and default
 * answers of dynamicMethod.
 */
package unnamed;

public final class ClassListMessage extends ProtoBase {
    private static final ClassListMessage DEFAULT_INSTANCE;
    private GrowList items_ = MutableArrayList.EMPTY;

    @Override
    public final Object dynamicMethod(int method, ProtoBase base) {
        // Cases are offset by one, so method 3 reaches case 2; method 2 and unknown values return
        // null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ListItem.class});
            case 3:
                return new ClassListMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        ClassListMessage classListMessage = new ClassListMessage();
        DEFAULT_INSTANCE = classListMessage;
        ProtoBase.registerDefaultInstance(ClassListMessage.class, classListMessage);
    }
}
