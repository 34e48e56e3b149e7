/*
 * Returns the Random held by a ThreadLocalHolder, failing with NullPointerException when get
 * returns null.
 */
package unnamed;

import java.util.Random;

public final class RandomSource extends RandomProvider {
    public final ThreadLocalHolder threadLocalRandom = new ThreadLocalHolder(0);

    @Override
    public final Random getRandom() {
        Object obj = this.threadLocalRandom.get();
        obj.getClass();
        return (Random) obj;
    }
}
