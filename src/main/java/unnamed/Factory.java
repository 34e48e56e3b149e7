package unnamed;

import java.util.Set;

/** A map of keys to collections; keys is its live key set. */
public interface Factory {
    Set keys();
}
