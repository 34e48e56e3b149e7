/*
 * Gives each thread its own Random, created the first time that thread reads its value.
 */
package unnamed;

import java.util.Random;

/** One Random per thread. */
public final class ThreadLocalHolder extends ThreadLocal {
    public ThreadLocalHolder(int kind) {
    }

    @Override
    protected Object initialValue() {
        return new Random();
    }
}
