package unnamed;

/** Logger of the ML Kit vision detectors (GmsLogger). */
public final class GmsLogger {
}
