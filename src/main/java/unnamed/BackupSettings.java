/*
 * Message type with an int, three longs and a string key. Its single default instance is
 * registered with ProtoBase when the class loads.
 */
package unnamed;

public final class BackupSettings extends ProtoBase {
    private static final BackupSettings DEFAULT_INSTANCE = new BackupSettings();
    private int flags;
    private long createdAt;
    private long size;
    private long timestamp;
    private String key = "";

    static {
        ProtoBase.registerDefaultInstance(BackupSettings.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int flags, ProtoBase argument) {
        // Value 1 gives byte 1. Value 3 gives a MessageInfo over the default instance and value 5
        // a ProtoBuilder over it. Value 4 gives a new instance, value 6 the default itself, and
        // any other value gives null.
        switch (flags) {
            case 1: {
                return (byte) 1;
            }
            case 3: {
                return new MessageInfo(BackupSettings.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "" });
            }
            case 4: {
                return new BackupSettings();
            }
            case 5: {
                return new ProtoBuilder(BackupSettings.DEFAULT_INSTANCE);
            }
            case 6: {
                return BackupSettings.DEFAULT_INSTANCE;
            }
            default: {
                return null;
            }
        }
    }
}
