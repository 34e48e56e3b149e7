package unnamed;

import java.util.UUID;

/** Random id source; kind 10 (ids while normalizing a document) and 11 (a new sync epoch) both give a random UUID. */
public final class RandomIdSource implements IdSource {
    public final int kind;

    public RandomIdSource(int kind) {
        this.kind = kind;
    }

    @Override
    public String generate() {
        return UUID.randomUUID().toString();
    }
}
