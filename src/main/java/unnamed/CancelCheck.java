package unnamed;

import kotlin.jvm.functions.Function0;

/** True once the sync client moved past the generation a sync pass started in (stop, unpair). */
public final class CancelCheck implements Function0<Boolean> {
    public final int generation;
    public final LinkClient client;

    public CancelCheck(int generation, LinkClient client) {
        this.generation = generation;
        this.client = client;
    }

    @Override
    public Boolean invoke() {
        return client.generation != generation;
    }
}
