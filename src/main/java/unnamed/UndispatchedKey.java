package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Context key marking a coroutine started without dispatch. */
public final class UndispatchedKey implements CoroutineContext.Key {
    public static final UndispatchedKey INSTANCE = new UndispatchedKey();
}
