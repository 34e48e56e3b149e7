package unnamed;

/** One billing period of a recurring invoice and its issue date. */
public final class PeriodKey {
    public final String period;
    public final String issueDate;

    public PeriodKey(String period, String issueDate) {
        this.period = period;
        this.issueDate = issueDate;
    }
}
