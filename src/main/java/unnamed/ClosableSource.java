package unnamed;

import java.io.Closeable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** A closable source whose sessions run a suspending block. */
public interface ClosableSource extends Closeable {
    Object use(boolean flag, Function2 block, Continuation continuation);
}
