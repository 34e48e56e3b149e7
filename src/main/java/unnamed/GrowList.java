package unnamed;

import java.util.List;

/** Repeated field of a protobuf-lite message (Internal.ProtobufList). */
public interface GrowList extends List {
    GrowList withCapacity(int capacity);
}
