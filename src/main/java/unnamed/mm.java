package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** Library copy (EmojiCompat): its lock and init callbacks. */
public final class mm {
    public final ReentrantReadWriteLock a = new ReentrantReadWriteLock();
    public final Collection b = new ArrayList();

    public static mm a() {
        throw new UnsupportedOperationException("mm.a");
    }

    public int b() {
        throw new UnsupportedOperationException("mm.b");
    }
}
