package unnamed;

/** Builder of a protobuf-lite message, started from its default instance. */
public class ProtoBuilder {
    public final ProtoBase defaultInstance;

    public ProtoBuilder(ProtoBase defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
