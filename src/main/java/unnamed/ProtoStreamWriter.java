package unnamed;

import java.io.OutputStream;
import java.util.Map;

/** Encoding context that writes protobuf fields to a stream with the given encoders. */
public final class ProtoStreamWriter {
    public final OutputStream output;
    public final Map encoders;
    public final Map valueEncoders;

    public ProtoStreamWriter(OutputStream output, Map encoders, Map valueEncoders) {
        this.output = output;
        this.encoders = encoders;
        this.valueEncoders = valueEncoders;
    }
}
