package unnamed;

import org.json.JSONObject;

/** A recurring invoice due for one period, before it is created. */
public final class PendingInvoice {
    public final JSONObject source;
    public final RecurringRule rule;
    public final PeriodKey period;

    public PendingInvoice(JSONObject source, RecurringRule rule, PeriodKey period) {
        this.source = source;
        this.rule = rule;
        this.period = period;
    }
}
