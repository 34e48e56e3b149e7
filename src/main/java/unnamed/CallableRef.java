package unnamed;

/** A reference to a callable: its bound receiver, owner class, name and JVM signature. */
public abstract class CallableRef {
    public final Object receiver;
    private final Class owner;
    public final String name;
    public final String signature;
    /** The reflected form, made on first use. */
    public ReflectableFunction reflected;

    public CallableRef(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }

    public Class getOwner() {
        return owner;
    }

    public abstract ReflectableFunction computeReflected();
}
