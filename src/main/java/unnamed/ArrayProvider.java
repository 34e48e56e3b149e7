package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * A function of no arguments. Implementations define one of invoke, create or call; get runs it.
 */
public interface ArrayProvider extends Function0 {
    default Object get() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return create();
    }

    default Object create() {
        return call();
    }

    default Object call() {
        throw new UnsupportedOperationException("ArrayProvider defines no value");
    }
}
