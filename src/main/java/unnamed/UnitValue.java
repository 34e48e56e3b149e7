package unnamed;

import kotlin.Unit;

/** Kotlin's Unit, for Java code. */
public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;
}
