package unnamed;

/** Encoding of transport events, by name. */
public record Diagnostics(String name) {
}
