package unnamed;

import kotlin.jvm.functions.Function0;

/** Supplies the current state holder's subject (the sync client). */
public interface StateMachine extends Function0 {
}
