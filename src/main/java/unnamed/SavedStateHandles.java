package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

// Shrunk names used by SavedStateHandleHolder.

/** A saved-state provider. */
interface rb0 {
    Bundle a();
}

/** A saved-state registry; e consumes the state restored under a key. */
interface d3 {
    Bundle e(String key);
}

/** A view-model store owner. */
interface vl0 {
}

/** A value computed once, on first getValue. */
final class jg0 {
    private Function0 initializer;
    private Object value;

    jg0(Function0 initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.invoke();
            initializer = null;
        }
        return value;
    }
}

/** The saved-state handles by key. */
final class pb0 {
    final Map d = new LinkedHashMap();
}

/** One saved-state handle; e provides its bundle. */
final class nb0 {
    rb0 e;
}
