package unnamed;

/** Encoding of transport events, by name. */
public record Encoding(String name) {
}
