package unnamed;

import java.io.Closeable;

/** What a SourceWrapper opens for each session. */
public interface SourceBackend extends Closeable {
    Object open();
}
