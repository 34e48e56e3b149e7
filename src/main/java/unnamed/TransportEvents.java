/*
 * EventData keeps its six constructor arguments in one array in argument order, so parts[0] is the
 * transport name and parts[5] the metadata map. The other types here carry no behaviour of their
 * own, and EventSource only groups fields that its users fill in.
 */
package unnamed;

import java.util.HashMap;

// Library copies (event transport) that LinkStore's builder and provider roles name; compile only.
final class EncodedPayload {
}

final class EventData {
    final Object[] parts;

    EventData(String transportName, Integer code, EncodedPayload payload, Long eventMillis, Long uptimeMillis, HashMap metadata) {
        this.parts = new Object[]{transportName, code, payload, eventMillis, uptimeMillis, metadata};
    }
}

interface BackendFactoryProvider {
}

interface EventStore {
}

final class ClockSource {
    ClockSource(int kind) {
    }
}

final class EventSource {
    Object context;
    BackendFactoryProvider backendProvider;
    EventStore eventStore;
    BiometricManagerWrapper manager;
    Object executor;
    EventStore auxiliaryStore;
    ClockSource clock;
}

final class DefaultOptions {
    static final Object DEFAULT = new Object();
}
