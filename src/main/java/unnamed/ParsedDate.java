package unnamed;

/** A calendar date (year, month 1-12, day 1-31); kind is 0 for a plain date. */
public final class ParsedDate {
    public final int kind;
    public int year;
    public int month;
    public int day;

    public ParsedDate(int kind) {
        this.kind = kind;
    }
}
