package unnamed;

/** Raw message info of a protobuf-lite message: its default instance, encoded layout and field objects. */
public final class MessageInfo {
    public final ProtoBase defaultInstance;
    public final String info;
    public final Object[] objects;

    public MessageInfo(ProtoBase defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
