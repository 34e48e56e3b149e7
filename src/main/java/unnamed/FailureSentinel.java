package unnamed;

import java.util.Collections;
import java.util.Set;

/** Shared constant values. */
public final class FailureSentinel {
    /** The empty set. */
    public static final Set EMPTY = Collections.emptySet();
}
