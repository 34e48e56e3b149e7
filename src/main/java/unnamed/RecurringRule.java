package unnamed;

/** A recurring invoice template's schedule, read from a "recurring" record. */
public final class RecurringRule {
    public final String recurringId;
    /** "month", "quarter" or "year". */
    public final String frequency;
    public final String startText;
    public final ParsedDate startDate;
    /** Last issue date (inclusive), or null for no end. */
    public final String endText;
    public final int day;
    /** Month of a yearly invoice. */
    public final int month;
    /** Month within each quarter (1-3) of a quarterly invoice. */
    public final int quarterMonth;
    /** Days from issue to due date. */
    public final int offsetDays;

    public RecurringRule(String recurringId, String frequency, String startText, ParsedDate startDate, String endText,
            int day, int month, int quarterMonth, int offsetDays) {
        this.recurringId = recurringId;
        this.frequency = frequency;
        this.startText = startText;
        this.startDate = startDate;
        this.endText = endText;
        this.day = day;
        this.month = month;
        this.quarterMonth = quarterMonth;
        this.offsetDays = offsetDays;
    }
}
