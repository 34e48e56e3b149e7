package unnamed;

/** Base part of the number parsing helpers (NumberParsing adds the parsers). */
public abstract class NumberParsingBase {
}
