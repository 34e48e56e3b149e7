/*
 * Text helpers for building a brace-closed block from a collection, and for testing whether a
 * string equals another once one outer pair of parentheses is removed.
 */
package unnamed;

import java.util.Collection;

public abstract class BracketMatcher {
    /**
     * An empty collection yields " }"; otherwise the elements are joined through
     * CollectionText.join with ",\n" and newline strings, the indentation is trimmed, and "}," is
     * appended.
     */
    public static final String formatBlock(Collection collection) {
        if (!collection.isEmpty()) {
            String joined = CollectionText.join(collection, ",\n", "\n", "\n", null, 56);
            return TextBlock.trimIndent(joined).concat("},");
        }
        return " }";
    }

    // True when text equals other, or is other (after trimming) wrapped in one enclosing pair of parentheses.
    public static final boolean matchesParenthesized(String text, String other) {
        // Forces a NullPointerException on null text before any other check.
        text.getClass();
        if (text.equals(other)) {
            return true;
        }
        if (text.length() == 0) {
            return false;
        }
        int depth = 0;
        int index = 0;
        int position = 0;
        while (index < text.length()) {
            char ch = text.charAt(index);
            int nextPosition = position + 1;
            // The first character must open a parenthesis, so "a(b)" fails at once.
            if (position == 0 && ch != '(') {
                return false;
            }
            if (ch == ')') {
                depth--;
                // A pair closing before the last character means the outer parentheses do not wrap
                // the whole text: "(a)(b)" reaches depth 0 at position 2 of 6 and returns false.
                if (depth == 0 && position != text.length() - 1) {
                    return false;
                }
            } else if (ch == '(') {
                depth++;
            }
            index++;
            position = nextPosition;
        }
        if (depth != 0) {
            return false;
        }
        // For "( a )" against "a": the inner text " a " trims to "a", so this returns true.
        return StringUtils.areEqual(TextOps.trim(text.substring(1, text.length() - 1)).toString(), other);
    }
}
