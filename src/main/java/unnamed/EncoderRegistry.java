/*
 * Keeps two class-to-encoder maps, field encoders and value encoders, seeded with value encoders
 * for String, Boolean and Date; adding a class to one map removes it from the other, so through
 * these methods a class sits in at most one.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

public final class EncoderRegistry implements EncoderConfig {
    public static final DateEncoder DATE_ENCODER = new DateEncoder();
    public boolean strictMode;
    public final HashMap encoders;
    public final HashMap valueEncoders;
    public final FallbackEncoder fallbackEncoder;

    public EncoderRegistry() {
        this.encoders = new HashMap();
        this.valueEncoders = new HashMap();
        this.fallbackEncoder = FallbackEncoder.DEFAULT;
        this.strictMode = false;
        valueEncoders.put(String.class, StringEncoder.STRING);
        encoders.remove(String.class);
        valueEncoders.put(Boolean.class, StringEncoder.BOOLEAN);
        encoders.remove(Boolean.class);
        valueEncoders.put(Date.class, DATE_ENCODER);
        encoders.remove(Date.class);
    }

    @Override
    public EncoderConfig registerEncoder(Class cls, FieldHandler encoder) {
        this.encoders.put(cls, encoder);
        this.valueEncoders.remove(cls);
        // Returns the registry itself so registrations can be chained.
        return this;
    }
}
