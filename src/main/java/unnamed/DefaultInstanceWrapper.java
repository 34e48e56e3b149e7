package unnamed;

public final class DefaultInstanceWrapper extends BuilderBase {
    public DefaultInstanceWrapper(ProtoBase protoBase) {
        super(protoBase);
    }
}
