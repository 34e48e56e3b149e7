/*
 * ProtoBuilder subclass that only hands the given message to the superclass constructor.
 */
package unnamed;

public final class DefaultInstanceWrapper extends ProtoBuilder {
    public DefaultInstanceWrapper(ProtoBase protoBase) {
        super(protoBase);
    }
}
