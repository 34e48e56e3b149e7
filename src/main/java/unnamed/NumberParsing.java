/*
 * Parses base-10 text into a boxed Integer or Long. It returns null rather than throwing for empty
 * text, a lone sign, a non-digit or a value out of range.
 */
package unnamed;

public abstract class NumberParsing extends NumberParsingBase {
    // Accumulates negatively so that MIN_VALUE fits.
    public static Integer parseIntOrNull(String str) {
        RadixCheck.check(10);
        int length = str.length();
        if (length != 0) {
            int result = 0;
            char charAt = str.charAt(0);
            // The positive limit is -Integer.MAX_VALUE. A leading minus widens it to MIN_VALUE,
            // which allows the one extra magnitude.
            int limit = -2147483647;
            int start;
            int negative;
            // Any first character below '0' is treated as a sign. Only + and - are accepted, and a
            // sign with no digits gives null.
            if (charAt < '0') {
                start = 1;
                if (length == 1) {
                    return null;
                }
                if (charAt != '+') {
                    if (charAt != '-') {
                        return null;
                    }
                    limit = Integer.MIN_VALUE;
                    negative = 1;
                } else {
                    negative = 0;
                }
            } else {
                negative = 0;
                start = 0;
            }
            // This is a coarse first threshold. The first time result drops below it, it is
            // replaced by limit / 10 and tested again. A further drop below the tightened value
            // means the next multiply would overflow.
            int limitBeforeMultiply = -59652323;
            for (int index = start; index < length; index++) {
                int digit = Character.digit((int) str.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                if (result < limitBeforeMultiply) {
                    if (limitBeforeMultiply != -59652323) {
                        return null;
                    }
                    limitBeforeMultiply = limit / 10;
                    if (result < limitBeforeMultiply) {
                        return null;
                    }
                }
                int multiplied = result * 10;
                // Checks result * 10 - digit >= limit without overflowing. For "2147483648",
                // result is -214748364 after nine digits, multiplied is -2147483640 and limit + 8
                // is -2147483639, so the method returns null. With a leading minus the limit is
                // MIN_VALUE, the test passes and -2147483648 is returned.
                if (multiplied < limit + digit) {
                    return null;
                }
                result = multiplied - digit;
            }
            // Only positive input is negated, and its magnitude never exceeds MAX_VALUE, so the
            // negation cannot overflow.
            return negative != 0 ? Integer.valueOf(result) : Integer.valueOf(-result);
        }
        return null;
    }

    // Accumulates negatively so that MIN_VALUE fits.
    public static Long parseLongOrNull(String str) {
        RadixCheck.check(10);
        int length = str.length();
        if (length != 0) {
            int index = 0;
            char charAt = str.charAt(0);
            long limit = -9223372036854775807L;
            int negative;
            // negative starts at 1 and is cleared only for +. Index 1 skips the sign in both
            // cases.
            if (charAt < '0') {
                negative = 1;
                if (length == 1) {
                    return null;
                }
                if (charAt != '+') {
                    if (charAt != '-') {
                        return null;
                    }
                    limit = Long.MIN_VALUE;
                    index = 1;
                } else {
                    negative = 0;
                    index = 1;
                }
            } else {
                negative = 0;
            }
            long result = 0L;
            // Uses the same two-step threshold as parseIntOrNull, scaled for long. The final bound
            // is Long.MIN_VALUE only after a minus.
            long limitBeforeMultiply = -256204778801521550L;
            for (; index < length; index++) {
                int digit = Character.digit((int) str.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                if (result < limitBeforeMultiply) {
                    if (limitBeforeMultiply != -256204778801521550L) {
                        return null;
                    }
                    limitBeforeMultiply = limit / 10L;
                    if (result < limitBeforeMultiply) {
                        return null;
                    }
                }
                long multiplied = result * 10L;
                long digitValue = (long) digit;
                if (multiplied < limit + digitValue) {
                    return null;
                }
                result = multiplied - digitValue;
            }
            return negative != 0 ? Long.valueOf(result) : Long.valueOf(-result);
        }
        return null;
    }
}
