/*
 * Sends log events: the constructor sets up a lazily built transport from TransportHost, and each
 * log call marks the request's details inactive, snapshots them, encodes a LogEventWrapper with
 * the encoders LogEncoderConfig registers, and sends the bytes at very low priority.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class LogTransport implements LogSender {
    public final LogSink sink;
    public final LazyProvider lazyTransport;

    public LogTransport(Context context, LogSink wrapper) {
        sink = wrapper;
        TransportDestination sendPriority = TransportDestination.DEFAULT;
        TransportHost.initialize(context);
        BiometricManagerWrapper logSink = TransportHost.getInstance().newFactory(sendPriority);
        if (TransportDestination.SUPPORTED_ENCODINGS.contains(new Encoding("json"))) {
            new LazyProvider(new TransportSupplier(0, logSink));
        }

        lazyTransport = new LazyProvider(new TransportSupplier(1, logSink));
    }

    @Override
    public final void log(AssetRequestHandler request) {
        LogSink inner = sink;
        inner.getClass();
        // The transport is taken from lazyTransport on every call; inner is only null-checked.
        EventSender logTransport = (EventSender) lazyTransport.get();
        inner.getClass();
        LogEncoderConfig config = LogEncoderConfig.INSTANCE;
        BiometricManagerWrapper logSink = (BiometricManagerWrapper) request.context;
        ((LogEventDetails) request.owner).active = false;
        ((LogEventDetails) request.owner).activeOverride = Boolean.FALSE;
        // Both flags are set on the details before the snapshot is built from them.
        LogEventDetails loggingImpl = (LogEventDetails) request.owner;
        logSink.details = new LogEventSnapshot(loggingImpl);

        LoggingSetup.prepare();
        LogEventWrapper event = new LogEventWrapper(logSink);
        EncoderRegistry builder = new EncoderRegistry();
        config.configure(builder);
        // The writer works from copies of the registry's maps, made after configure has filled
        // them.
        HashMap encoders = new HashMap<>(builder.encoders);
        HashMap valueEncoders = new HashMap<>(builder.valueEncoders);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ProtoStreamWriter writer = new ProtoStreamWriter(stream, encoders, valueEncoders);
            FieldHandler encoder = (FieldHandler) encoders.get(LogEventWrapper.class);
            if (encoder == null) {
                // A configuration that registers no encoder for LogEventWrapper ends here with
                // EncoderMissingException.
                throw new EncoderMissingException("No encoder for ".concat(String.valueOf(LogEventWrapper.class)));
            }
            encoder.encode(event, writer);
        } catch (IOException ignored) {
        }
        byte[] bytes = stream.toByteArray();
        logTransport.send(new Event(bytes, Priority.VERY_LOW));
    }
}
