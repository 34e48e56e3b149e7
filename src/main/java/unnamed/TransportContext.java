package unnamed;

/** Library copy (a transport context). */
public final class TransportContext {
}
