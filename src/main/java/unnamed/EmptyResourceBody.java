package unnamed;

import java.util.Collections;
import java.util.Map;

/** No response headers. */
public final class EmptyResourceBody {
    public static final Map<String, String> EMPTY = Collections.emptyMap();
}
