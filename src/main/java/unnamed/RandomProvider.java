package unnamed;

import java.util.Random;

/** Supplies the java.util.Random to use. */
public abstract class RandomProvider {
    public abstract Random getRandom();
}
