package unnamed;

/** An expense another app asked to add, checked field by field; null fields were missing or invalid. */
public final class ExpenseDraft {
    public final String source;
    public final String kind;
    public final String amount;
    public final String currency;
    public final String date;
    public final String vendor;
    public final String title;
    public final String note;
    public final String ico;
    public final Integer pages;

    public ExpenseDraft(String source, String kind, String amount, String currency, String date, String vendor, String title, String note, String ico, Integer pages) {
        this.source = source;
        this.kind = kind;
        this.amount = amount;
        this.currency = currency;
        this.date = date;
        this.vendor = vendor;
        this.title = title;
        this.note = note;
        this.ico = ico;
        this.pages = pages;
    }
}
