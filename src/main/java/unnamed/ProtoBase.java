package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Base of the protobuf-lite message copies (GeneratedMessageLite). */
public abstract class ProtoBase {
    public static final Map<Class<?>, ProtoBase> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<?> type, ProtoBase instance) {
        DEFAULT_INSTANCES.put(type, instance);
    }

    public static ProtoBase defaultInstanceOf(Class<? extends ProtoBase> type) {
        ProtoBase instance = DEFAULT_INSTANCES.get(type);
        if (instance == null) throw new IllegalStateException("no default instance for " + type.getName());
        return instance;
    }

    /** The generated per-message switch: is-initialized, message info, new instance, new builder, default instance. */
    public abstract Object dynamicMethod(int method, ProtoBase arg);
}
