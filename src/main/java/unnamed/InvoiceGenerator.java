/*
 * Turns stored recurring-invoice rules into new invoices dated within the last year, working on
 * org.json data. generateInvoices reads the invoices, customers, tombstones and recurring lists.
 * It lists the due periods of each active rule with parseRecurringRule, periodIndex, daysInMonth
 * and formatDate, sorts them, and then either skips each one with a reason or builds an invoice.
 * It builds the invoice from a copied customer, copied items and the next free number for that
 * year. addDays does the day arithmetic for the look-back window and the offset date. Dates are
 * handled as zero-padded year-month-day text, which is why plain string comparison can order them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InvoiceGenerator {
    /**
     * Allowed values for a rule's frequency; parseRecurringRule rejects any other value.
     */
    public static final Set FREQUENCIES = CollectionUtils.setOf(new String[]{"month", "quarter", "year"});
    /**
     * Allowed payment methods; any other value falls back to "transfer" in generateInvoices.
     */
    public static final Set PAYMENT_METHODS = CollectionUtils.setOf(new String[]{"transfer", "cash", "card"});
    /**
     * Only these customer fields are copied into a generated invoice, and only when the customer
     * has them.
     */
    public static final List CUSTOMER_KEYS = ListBuilders.listOf(new String[]{"name", "ico", "", "street", "city", "zip", "email"});
    public static final DatePattern DATE_PARSER = new DatePattern("");

    /**
     * Returns dateText shifted by days (negative values move back). It throws
     * IllegalArgumentException when parseDate rejects the text.
     */
    public static String addDays(int days, String dateText) {
        ParsedDate parsed = parseDate(dateText);
        if (parsed == null) {
            ExceptionThrower.throwIllegalArgument("Neplatné datum.");
            return null;
        }

        // Converts the date to a day count, shifts it and converts it back to year, month and day.
        int year = parsed.year;
        int month = parsed.month;
        int day = parsed.day;
        // Months are counted from March (March is 0, February is 11), so that the leap day falls
        // at the end of the computed year. That is why January and February count toward the
        // previous year here.
        long y = month <= 2 ? year - 1 : year;
        long era = y / 400;
        // 400 < 0 is always false, so this lowers era exactly when the remainder is negative. That
        // turns Java's truncating division into floor division: y = -1 gives era -1 and yoe 399.
        if ((y % 400 < 0) != (400 < 0)) {
            era--;
        }
        long yoe = y - era * 400;
        long monthAdjust = month > 2 ? -3 : 9;
        // doy is the day within the March-based year. For example, February 28 gives (153*11+2)/5
        // + 27 = 337 + 27 = 364.
        long doy = (153 * (month + monthAdjust) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        long days1970 = era * 146097 + doe - 719468;
        // The 719468 subtracted on the line above is added back here, so totalDays is just the era
        // days plus doe plus the shift.
        long totalDays = days1970 + days + 719468;
        long newEra = totalDays / 146097;
        // Same floor-division fix as for era, so a negative total still lands in the right
        // 400-year era.
        if ((totalDays % 146097 < 0) != (146097 < 0)) {
            newEra--;
        }
        long newDoe = totalDays - newEra * 146097;
        // Removes the leap days the cycle has used before dividing by 365, so the last day of a
        // leap year is not counted into the next year.
        long newYoe = (newDoe - newDoe / 1460 + newDoe / 36524 - newDoe / 146096) / 365;
        long newYear = newYoe + newEra * 400;
        long doy2 = newDoe - (365 * newYoe + newYoe / 4 - newYoe / 100);
        long monthPart = (5 * doy2 + 2) / 153;
        long dayPart = doy2 - (153 * monthPart + 2) / 5 + 1;
        long newMonth = monthPart < 10 ? monthPart + 3 : monthPart - 9;
        // Undoes the March-based year. Example: addDays(1, "2023-02-28") reaches month 2 in
        // March-based year 2022, which becomes 2023, day 29? No: it gives 2023, month 3, day 1.
        // addDays(1, "2024-02-28") gives 2024, month 2, day 29.
        if (newMonth <= 2) {
            newYear++;
        }
        return formatDate((int) newYear, (int) newMonth, (int) dayPart);
    }

    /**
     * Rebuilds arrays and objects recursively so the result shares no JSONArray or JSONObject with
     * the input. Any other value, such as a string, number or JSONObject.NULL, is returned as is.
     */
    public static Object deepCopyJson(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            JSONArray array = (JSONArray) value;
            int size = array.length();
            for (int i = 0; i < size; i++) {
                copy.put(deepCopyJson(array.opt(i)));
            }
            return copy;
        }
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            JSONObject obj = (JSONObject) value;
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                copy.put(key, deepCopyJson(obj.opt(key)));
            }
            return copy;
        }
        return value;
    }

    public static int daysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                // Gregorian leap rule: 2024 and 2000 give 29, 1900 and 2023 give 28.
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    return 29;
                }
                return 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                // A month outside 1 to 12 is treated as a 31-day month rather than rejected.
                return 31;
        }
    }

    public static String formatDate(int year, int month, int day) {
        // Each part is passed through StringPrefix.pad with widths 4, 2 and 2. The string
        // comparisons in generateInvoices depend on this fixed layout.
        return StringPrefix.pad(4, String.valueOf(year))
                + "-" + StringPrefix.pad(2, String.valueOf(month))
                + "-" + StringPrefix.pad(2, String.valueOf(day));
    }

    /**
     * Returns only the newly created invoices. Skip reasons are collected into the skipped array
     * along the way. It throws IllegalArgumentException when todayText cannot be parsed.
     */
    public static JSONArray generateInvoices(String todayText, JSONObject data) throws JSONException {
        if (parseDate(todayText) == null) {
            ExceptionThrower.throwIllegalArgument("Neplatné dnešní datum.");
            return null;
        }

        ArrayList invoices = toJsonObjectList(data.opt("invoices"));
        // This working copy grows as invoices are created, so duplicate checks and numbering later
        // in the run also see invoices made earlier in the same run.
        List sourceInvoices = new ArrayList(invoices);
        List customers = toJsonObjectList(data.opt("customers"));

        // Collects the string keys of the existing invoices. Values that are not strings are
        // ignored.
        HashSet existingKeys = new HashSet();
        int invoiceCount = sourceInvoices.size();
        int invoiceIndex = 0;
        while (invoiceIndex < invoiceCount) {
            Object invoiceObj = sourceInvoices.get(invoiceIndex);
            invoiceIndex++;
            JSONObject invoice = (JSONObject) invoiceObj;
            Object rawKey = invoice.opt("");
            String key = rawKey instanceof String ? (String) rawKey : null;
            if (key != null) {
                existingKeys.add(key);
            }
        }

        HashSet deletedKeys = new HashSet();
        List tombstones = toJsonObjectList(data.opt("tombstones"));
        int tombstoneCount = tombstones.size();
        int tombstoneIndex = 0;
        while (tombstoneIndex < tombstoneCount) {
            Object tombstoneObj = tombstones.get(tombstoneIndex);
            tombstoneIndex++;
            JSONObject tombstone = (JSONObject) tombstoneObj;
            // Only tombstones whose checked field equals "invoices" add their key to deletedKeys.
            if (!StringUtils.equalsText(tombstone.opt(""), "invoices")) {
                continue;
            }
            Object rawKey = tombstone.opt("");
            String key = rawKey instanceof String ? (String) rawKey : null;
            if (key != null) {
                deletedKeys.add(key);
            }
        }

        JSONArray skipped = new JSONArray();
        List pending = new ArrayList();
        List recurringRules = toJsonObjectList(data.opt("recurring"));
        int ruleCount = recurringRules.size();
        int ruleIndex = 0;
        while (ruleIndex < ruleCount) {
            Object ruleObj = recurringRules.get(ruleIndex);
            ruleIndex++;
            JSONObject source = (JSONObject) ruleObj;
            // isTruthy decides whether a rule is active: a missing value, false, 0, NaN or an
            // empty string counts as inactive.
            if (!isTruthy(source.opt("active"))) {
                continue;
            }

            Object rawRecurringId = source.opt("");
            String recurringId = rawRecurringId instanceof String ? (String) rawRecurringId : null;
            // A missing or empty id, or any field that parseRecurringRule rejects, makes the rule
            // invalid. The rule is then recorded with reason "invalid" and produces no periods.
            RecurringRule rule = recurringId == null || recurringId.length() == 0 ? null : parseRecurringRule(source, recurringId);
            if (rule == null) {
                JSONObject skippedInvalid = new JSONObject();
                Object rawId = source.opt("");
                Object idValue = rawId instanceof String ? (String) rawId : null;
                if (idValue == null) {
                    idValue = JSONObject.NULL;
                }
                skipped.put(skippedInvalid.put("recurringId", idValue).put("reason", "invalid"));
                continue;
            }

            ParsedDate todayDate = parseDate(todayText);
            if (todayDate == null) {
                ExceptionThrower.throwIllegalArgument("Neplatné dnešní datum.");
                return null;
            }

            // Both indexes use the rule's own frequency, so months, quarters or years are counted
            // in the same unit.
            int startPeriod = periodIndex(rule, rule.startDate);
            int currentPeriod = periodIndex(rule, todayDate);
            // Limits the walk to at most 12 periods ending with today's period. For a monthly rule
            // and today 2024-05-10, currentPeriod = 24292 and firstPeriod = 24281, which is
            // 2023-06 unless the rule starts later.
            int firstPeriod = Math.max(startPeriod, currentPeriod - 11);
            int lastPeriod = currentPeriod;
            // An issue date more than 366 days before today is dropped even when it lies inside
            // the 12-period walk.
            String recentLimit = addDays(-366, todayText);
            List periods = new ArrayList();

            if (firstPeriod <= lastPeriod) {
                while (true) {
                    int year;
                    int month;
                    String frequency = rule.frequency;
                    String periodString;
                    if (frequency.equals("month")) {
                        // floorDiv keeps the month in 1 to 12. For 24281, year = 2023 and month =
                        // 24281 - 24276 + 1 = 6.
                        year = Math.floorDiv(firstPeriod, 12);
                        month = firstPeriod - year * 12 + 1;
                        periodString = StringPrefix.pad(4, String.valueOf(year))
                                + "-" + StringPrefix.pad(2, String.valueOf(month));
                    } else if (frequency.equals("quarter")) {
                        year = Math.floorDiv(firstPeriod, 4);
                        int quarterIndex = firstPeriod - year * 4;
                        // quarterMonth (1 to 3) picks the month within the quarter. quarterMonth 2
                        // in the third quarter (index 2) gives month 8.
                        month = rule.quarterMonth + quarterIndex * 3;
                        periodString = StringPrefix.pad(4, String.valueOf(year))
                                + "" + (quarterIndex + 1);
                    } else {
                        year = firstPeriod;
                        month = rule.month;
                        periodString = StringPrefix.pad(4, String.valueOf(firstPeriod));
                    }

                    // Clamps the rule's day to the month's length: day 31 in February 2023 becomes
                    // the 28th, and in April it becomes the 30th.
                    int day = Math.min(rule.day, daysInMonth(year, month));
                    String issueDate = formatDate(year, month, day);
                    PeriodKey periodKey = new PeriodKey(periodString, issueDate);

                    // Plain string comparison is correct here because every text involved has the
                    // same padded year-month-day form.
                    boolean outsideWindow = issueDate.compareTo(rule.startText) < 0
                            || issueDate.compareTo(todayText) > 0
                            || issueDate.compareTo(recentLimit) < 0;
                    String endText = rule.endText;
                    // When an end date is set, the issue date must not be after it. A period equal
                    // to the end date is still kept.
                    if (endText == null || issueDate.compareTo(endText) <= 0) {
                        if (!outsideWindow) {
                            periods.add(periodKey);
                        }
                    }

                    // The loop ends only once it has handled lastPeriod, so firstPeriod must not
                    // be greater than lastPeriod when the loop is entered.
                    if (firstPeriod == lastPeriod) {
                        break;
                    }
                    firstPeriod += 1;
                }
            }

            int periodCount = periods.size();
            int periodIndex = 0;
            while (periodIndex < periodCount) {
                Object periodObj = periods.get(periodIndex);
                periodIndex++;
                PeriodKey periodKey = (PeriodKey) periodObj;
                pending.add(new PendingInvoice(source, rule, periodKey));
            }
        }

        // Pending invoices are created in the order of this comparator, and that order decides
        // which invoice gets which number within a year.
        List sortedPending = Joiner.sortedCopy(pending, new FileComparator(16));
        JSONArray created = new JSONArray();
        for (Object pendingObj : sortedPending) {
            PendingInvoice pendingInvoice = (PendingInvoice) pendingObj;
            JSONObject source = pendingInvoice.source;
            RecurringRule rule = pendingInvoice.rule;
            PeriodKey periodKey = pendingInvoice.period;
            String period = periodKey.period;
            String issueDate = periodKey.issueDate;
            String recurringId = rule.recurringId;
            // The key combines the rule id and the period text, so a rule yields at most one
            // invoice per period, both across runs and within a run.
            String stableKey = "rec-" + recurringId + "-" + period;

            // The skip checks run in a fixed order: a matching recurringId and recurringPeriod
            // first, then the stable key in existing invoices, then a tombstone, then a missing
            // customer, then missing items. Only the first match is reported as the reason.
            boolean alreadyExists = false;
            if (!sourceInvoices.isEmpty()) {
                int sourceCount = sourceInvoices.size();
                int sourceIndex = 0;
                while (sourceIndex < sourceCount) {
                    Object sourceObj = sourceInvoices.get(sourceIndex);
                    sourceIndex++;
                    JSONObject sourceInvoice = (JSONObject) sourceObj;
                    if (StringUtils.equalsText(sourceInvoice.opt("recurringId"), recurringId)
                            && StringUtils.equalsText(sourceInvoice.opt("recurringPeriod"), period)) {
                        alreadyExists = true;
                        break;
                    }
                }
            }
            if (alreadyExists) {
                addSkippedEntry(skipped, rule, period, issueDate, "exists");
                continue;
            }
            if (existingKeys.contains(stableKey)) {
                addSkippedEntry(skipped, rule, period, issueDate, "");
                continue;
            }
            if (deletedKeys.contains(stableKey)) {
                addSkippedEntry(skipped, rule, period, issueDate, "deleted");
                continue;
            }

            Object customerIdValue = source.opt("customerId");
            boolean customerIdIsString = customerIdValue instanceof String;
            boolean customerIdIsNumber = customerIdValue instanceof Number;
            JSONObject customer = null;
            // A customer is looked up only for a non-empty string id or a numeric id. Any other id
            // leaves customer null, and the period is skipped with "noCustomer".
            if (customerIdIsString && ((String) customerIdValue).length() > 0 || customerIdIsNumber) {
                int customerCount = customers.size();
                int customerIndex = 0;
                while (customerIndex < customerCount) {
                    Object customerObj = customers.get(customerIndex);
                    customerIndex++;
                    JSONObject candidate = (JSONObject) customerObj;
                    Object candidateId = candidate.opt("");
                    boolean matches;
                    // Ids match only when both are the same kind. The numbers 5 and 5.0 match, but
                    // the number 5 never matches the string "5".
                    if (candidateId instanceof Number && customerIdIsNumber) {
                        matches = ((Number) candidateId).doubleValue() == ((Number) customerIdValue).doubleValue();
                    } else if (candidateId instanceof String && customerIdIsString) {
                        matches = candidateId.equals(customerIdValue);
                    } else {
                        matches = false;
                    }
                    if (matches) {
                        customer = candidate;
                        break;
                    }
                }
            }

            Object rawItems = source.opt("items");
            JSONArray items = rawItems instanceof JSONArray ? (JSONArray) rawItems : null;
            if (items == null) {
                items = new JSONArray();
            }

            if (customer == null) {
                addSkippedEntry(skipped, rule, period, issueDate, "noCustomer");
                continue;
            }
            if (items.length() == 0) {
                addSkippedEntry(skipped, rule, period, issueDate, "noItems");
                continue;
            }

            // The customer is copied field by field with deep copies, so later edits to the
            // invoice do not reach the source customer data.
            JSONObject customerCopy = new JSONObject();
            List customerKeys = CUSTOMER_KEYS;
            int customerKeyCount = customerKeys.size();
            int customerKeyIndex = 0;
            while (customerKeyIndex < customerKeyCount) {
                Object keyObj = customerKeys.get(customerKeyIndex);
                customerKeyIndex++;
                String key = (String) keyObj;
                if (customer.has(key)) {
                    customerCopy.put(key, deepCopyJson(customer.opt(key)));
                }
            }

            Object paymentValue = source.opt("payment");
            String payment;
            if (paymentValue instanceof String && PAYMENT_METHODS.contains(paymentValue)) {
                payment = (String) paymentValue;
            } else {
                payment = "transfer";
            }
            JSONObject invoice = new JSONObject().put("", stableKey);
            // The first four characters of the issue date give the year used as the number prefix.
            String year4 = issueDate.substring(0, 4);
            double maxNext = 0.0;
            boolean hasNext = false;
            int yearCount = sourceInvoices.size();
            int yearIndex = 0;
            while (yearIndex < yearCount) {
                Object currentObj = sourceInvoices.get(yearIndex);
                yearIndex++;
                JSONObject currentInvoice = (JSONObject) currentObj;
                Object numberValue = currentInvoice.opt("number");
                // Only numbers that begin with that year count. The rest of the text is read as a
                // number, and a value that is not finite counts as 0. Stored "20240007" gives 7,
                // so the next one is 8.
                if (StringMatchUtils.startsWith(JsonUtils.toJsString(numberValue), year4)) {
                    double value = JsonUtils.toDouble(JsonUtils.toJsString(numberValue).substring(4));
                    if (!Double.isFinite(value)) {
                        value = 0.0;
                    }
                    if (!hasNext) {
                        maxNext = value;
                        hasNext = true;
                    } else {
                        maxNext = Math.max(maxNext, value);
                    }
                }
            }
            // When no invoice of that year exists, maxNext stays 0 and numbering starts at 1.
            double nextNumber = maxNext + 1.0;
            String numbered = year4 + StringPrefix.pad(4, JsonUtils.numberToString(nextNumber));
            // The offset date is the issue date moved by rule.offsetDays through addDays.
            invoice.put("number", numbered)
                    .put("issueDate", issueDate)
                    .put("", issueDate)
                    .put("", addDays(rule.offsetDays, issueDate))
                    .put("payment", payment)
                    .put("customerId", customerIdValue)
                    .put("customer", customerCopy)
                    .put("items", deepCopyJson(items));

            Object noteValue = source.opt("note");
            String note = noteValue instanceof String ? (String) noteValue : null;
            if (note == null) {
                note = "";
            }
            invoice.put("note", note)
                    .put("status", "issued")
                    .put("recurringId", recurringId)
                    .put("recurringPeriod", period);

            created.put(invoice);
            // Adding the invoice to both the working list and the key set prevents a second
            // invoice for the same key and moves the numbering on for the next pending item.
            sourceInvoices.add(invoice);
            existingKeys.add(stableKey);
        }

        JSONObject result = new JSONObject().put("invoices", created).put("skipped", skipped);
        JSONArray invoices2 = result.getJSONArray("invoices");
        return invoices2;
    }

    /**
     * Returns null for a frequency that is missing or not allowed, a start date that cannot be
     * parsed, or an end date that is set but cannot be parsed.
     */
    private static RecurringRule parseRecurringRule(JSONObject source, String recurringId) throws JSONException {
        Object rawFrequency = source.opt("frequency");
        String frequency = rawFrequency instanceof String ? (String) rawFrequency : null;
        ParsedDate startDate;
        if (frequency == null || !FREQUENCIES.contains(frequency) || (startDate = parseDate(source.opt("start"))) == null) {
            return null;
        }
        Object rawEnd = source.opt("end");
        String endText;
        // A missing end, JSON null or an empty string means the rule has no end date.
        if (rawEnd != null && !rawEnd.equals(JSONObject.NULL) && !rawEnd.equals("")) {
            if (parseDate(rawEnd) == null) {
                return null;
            }
            // parseDate accepts only strings, so when it has succeeded this cast holds.
            endText = (String) rawEnd;
        } else {
            endText = null;
        }
        // Defaults when a field is missing or out of range: day comes from the start date (1 to
        // 31), month from the start date (1 to 12), quarterMonth is 1 (1 to 3), and the offset is
        // 14 (0 to 365).
        return new RecurringRule(recurringId, frequency, Objects.requireNonNull(source.getString("start")), startDate, endText,
                asIntInRange(source.opt("day"), startDate.day, 1, 31), asIntInRange(source.opt("month"), startDate.month, 1, 12),
                asIntInRange(source.opt("quarterMonth"), 1, 1, 3), asIntInRange(source.opt(""), 14, 0, 365));
    }

    /**
     * Follows JavaScript-like truthiness. Missing or JSON null, false, 0, NaN and "" are false.
     * Anything else, including "0", "false" and empty arrays, is true.
     */
    private static boolean isTruthy(Object value) {
        if (value == null || value.equals(JSONObject.NULL)) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (number == 0.0 || Double.isNaN(number)) {
                return false;
            }
            return true;
        }
        if (value instanceof String && ((CharSequence) value).length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Only numbers and non-empty strings are converted; any other input returns fallback. A value
     * that is not finite or out of range also returns fallback.
     */
    public static int asIntInRange(Object value, int fallback, int min, int max) {
        double number;
        if ((value instanceof Number || value instanceof String) && !StringUtils.equalsText(value, "")) {
            number = JsonUtils.toDouble(value);
        } else {
            return fallback;
        }
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return fallback;
        }
        if (!Double.isNaN(number) && !Double.isInfinite(number)) {
            // Truncates toward zero, so 7.9 becomes 7 and -2.5 becomes -2. The range check then
            // uses the truncated value, so 31.6 passes when max is 31.
            number = number > 0.0 ? Math.floor(number) : Math.ceil(number);
        }
        if (number < min || number > max) {
            return fallback;
        }
        return (int) number;
    }

    /**
     * One branch of the language check uses English with singular and plural. Otherwise the text
     * uses Czech, which has three forms: 1, 2 to 4, and every other count, including 0 and 11.
     */
    public static String issuedInvoicesMessage(int count) {
        if (ChooserTitles.getLanguage().equals("")) {
            if (count == 1) {
                return "1 invoice issued";
            }
            return count + " invoices issued";
        }
        if (count == 1) {
            return "Vystavena 1 faktura";
        }
        if (2 <= count && count < 5) {
            return FormatUtils.format(count, "Vystaveny ", " faktury");
        }
        return FormatUtils.format(count, "Vystaveno ", " faktur");
    }

    /**
     * Always returns a new mutable list. It is empty when value is not a JSONArray, and elements
     * that are not JSONObjects are dropped.
     */
    public static ArrayList toJsonObjectList(Object value) {
        ArrayList result = new ArrayList();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            int size = array.length();
            for (int i = 0; i < size; i++) {
                Object item = array.opt(i);
                JSONObject obj;
                if (item instanceof JSONObject) {
                    obj = (JSONObject) item;
                } else {
                    obj = null;
                }
                if (obj != null) {
                    result.add(obj);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for non-strings, text the pattern does not match, a year below 1, a month
     * outside 1 to 12, or a day past the month's end. So "2023-02-29" is rejected.
     */
    public static ParsedDate parseDate(Object value) {
        if (value instanceof String) {
            MatchResult match = DATE_PARSER.matcher((CharSequence) value);
            if (match != null) {
                int year = Integer.parseInt((String) ((MatchGroups) match.getGroups()).get(1));
                int month = Integer.parseInt((String) ((MatchGroups) match.getGroups()).get(2));
                int day = Integer.parseInt((String) ((MatchGroups) match.getGroups()).get(3));
                if (year >= 1 && month >= 1 && month <= 12 && day >= 1 && day <= daysInMonth(year, month)) {
                    ParsedDate parsed = new ParsedDate(0);
                    parsed.year = year;
                    parsed.month = month;
                    parsed.day = day;
                    return parsed;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Maps a date to a running period number in the rule's unit. For 2024-05, that is 24292 for
     * monthly rules, 2024*4 + 1 = 8097 for quarterly rules, and 2024 for yearly rules. Higher
     * numbers mean later periods.
     */
    public static int periodIndex(RecurringRule rule, ParsedDate parsed) {
        int month = parsed.month;
        int year = parsed.year;
        String frequency = rule.frequency;
        if (frequency.equals("month")) {
            return year * 12 + (month - 1);
        }
        if (frequency.equals("quarter")) {
            return (year * 4) + ((month - 1) / 3);
        }
        return year;
    }

    /**
     * Appends one skip record with the rule id, period, issue date and reason to the shared
     * skipped array.
     */
    public static final void addSkippedEntry(JSONArray skipped, RecurringRule rule, String period, String issueDate, String reason) throws JSONException {
        skipped.put(new JSONObject()
                .put("recurringId", rule.recurringId)
                .put("period", period)
                .put("issueDate", issueDate)
                .put("reason", reason));
    }
}
