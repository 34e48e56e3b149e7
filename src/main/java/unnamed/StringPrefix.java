/*
 * Static adapters over kotlin.text that fix the argument order: the count or length comes first in
 * dropLast, pad and take, and the text comes first elsewhere. No state is kept, and each call
 * returns a new string or list without changing its input.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** String helpers over kotlin.text, with the argument order the callers use. */
public final class StringPrefix {
    /** The text after the first delimiter, or all of it when there is none. */
    public static String substringAfter(String text, String delimiter) {
        // Passing text as the missing-delimiter value returns the whole input: ("a=b=c", "=")
        // gives "b=c", and ("abc", "=") gives "abc".
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static String stripPrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /**
     * The count comes first: dropLast(2, "hello") gives "hel", and a negative count throws
     * IllegalArgumentException.
     */
    public static String dropLast(int count, String text) {
        return StringsKt.dropLast(text, count);
    }

    public static int lastIndexOf(String text, char ch) {
        return text.lastIndexOf(ch);
    }

    /** Pads with leading zeros to length. */
    public static String pad(int length, String text) {
        // Text already at or past the length is returned unchanged; pad(4, "7") gives "0007".
        return StringsKt.padStart(text, length, '0');
    }

    public static boolean contains(String text, String part) {
        return text.contains(part);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static String replace(String text, String oldValue, String newValue) {
        // false makes the match case-sensitive, and every occurrence is replaced, not just the
        // first.
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static List split(CharSequence text, char[] delimiters) {
        // A limit of 0 means there is no cap on the pieces; adjacent delimiters yield empty
        // strings, so "a,,b" split on ',' gives [a, , b].
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String trimEnd(String text, char ch) {
        // Strips every trailing ch, not just one: ("1.500", '0') gives "1.5".
        return StringsKt.trimEnd(text, new char[]{ch});
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
