package unnamed;

import java.util.UUID;

/** Random id source for the sync state; kind 11 gives a new epoch (a random UUID). */
public final class MetaInitializer implements IdSource {
    public final int kind;

    public MetaInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public String generate() {
        return UUID.randomUUID().toString();
    }
}
