/*
 * Builder subclass that only passes its ProtoBase to the ProtoBuilder constructor.
 */
package unnamed;

public final class ProtoWrapper extends ProtoBuilder {
    public ProtoWrapper(ProtoBase base) {
        super(base);
    }
}
