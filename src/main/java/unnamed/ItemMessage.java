package unnamed;

/** Nested protobuf-lite message type named in a message's field objects. */
public final class ItemMessage {
}
