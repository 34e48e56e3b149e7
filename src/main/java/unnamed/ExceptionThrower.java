/*
 * Static helpers that each throw an exception and never return normally, so callers can end a
 * branch with one call. Most build the message by appending their arguments to a prefix with
 * StringBuilder, so a null argument shows up as the text "null". The short-named methods lower
 * down only forward to these throwers. throwBackupException routes its exception through rethrow,
 * which lets it leave without a throws clause.
 */
package unnamed;

import java.io.FileNotFoundException;

public final class ExceptionThrower {
    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalArgumentWithMessage(Object value) {
        // Calls value.toString() directly, so a null value raises NullPointerException instead of
        // the intended exception.
        throw new IllegalArgumentException(value.toString());
    }

    public static void throwFragment(Object a, Object b) {
        // Plain string concatenation with no separator: a = "x" and b = 3 give "Fragment x3".
        throw new FragmentException("Fragment " + a + b);
    }

    public static void throwIllegalStateWithPrefix(Object a, Object b, String prefix) {
        // The prefix comes first even though it is the last parameter, so the message reads
        // prefix, a, b.
        throw new IllegalStateException(new StringBuilder(prefix).append(a).append(b).toString());
    }

    public static void throwIllegalArgumentWithPrefix(Object a, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(a).toString());
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentConcat(String prefix, Object a, Object b, Object c) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(a).append(b).append(c).toString());
    }

    public static void throwIllegalArgumentChar(String prefix, Object a, Object b, Object c, int ch) {
        // The int is cast to char before it is appended, so it adds one character, not digits: 65
        // adds 'A', not "65".
        throw new IllegalArgumentException(new StringBuilder(prefix).append(a).append(b).append(c).append((char) ch).toString());
    }

    public static void throwIllegalStateConcat(String prefix, Object a, Object b, Object c, Object d) {
        throw new IllegalStateException(new StringBuilder(prefix).append(a).append(b).append(c).append(d).toString());
    }

    public static void throwWithCause(String prefix, Object a, Throwable cause) {
        throw new RuntimeException(new StringBuilder(prefix).append(a).toString(), cause);
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    /**
     * Same message layout as throwIllegalStateWithPrefix (prefix, then a, then b), but it throws
     * InvoiceException.
     */
    public static void throwInvoiceException(Object a, Object b, String prefix) {
        throw new InvoiceException(new StringBuilder(prefix).append(a).append(b).toString());
    }

    public static void throwIllegalArgumentSuffix(Object a, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(a).toString());
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIllegalStateConcatAlt(String prefix, Object a, Object b, Object c, Object d) {
        throw new IllegalStateException(new StringBuilder(prefix).append(a).append(b).append(c).append(d).toString());
    }

    public static void throwIllegalArgumentAfter(Object a, Object b, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(a).append(b).toString());
    }

    public static void throwIllegalStateSuffix(Object a, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(a).toString());
    }

    /**
     * The exception is thrown and caught at once, then handed to rethrow. That passes it up
     * unchanged without this method declaring it.
     */
    public static void throwBackupException(String message) {
        try {
            throw new BackupException(message, 0);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void throwIllegalStateTrailing(Object a, String prefix) {
        // The second toString() is applied to a String and returns the same text.
        throw new IllegalStateException(new StringBuilder(prefix).append(a).toString().toString());
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwIllegalStateSuffixAlt(Object a, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(a).toString());
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwFileNotFound(Object path, String prefix) throws FileNotFoundException {
        // This is the only thrower here that declares a checked exception, so callers must handle
        // or declare FileNotFoundException.
        throw new FileNotFoundException(new StringBuilder(prefix).append(path).toString());
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    // Names the callers use for the throwers above. fail returns T only so that Kotlin can use it as
    // a value (it never returns).
    public static <T> T fail(String message) {
        // Throws BackupException directly instead of going through throwBackupException. The
        // generic return type lets the call stand where a value of any type is expected.
        throw new BackupException(message, 0);
    }

    public static void fail() {
        throwIllegalArgument();
    }

    public static void report(String message) {
        // report, reportError, userError and error all behave the same: each throws
        // BackupException with the given message.
        throwBackupException(message);
    }

    public static void reportError(String message) {
        throwBackupException(message);
    }

    public static void userError(String message) {
        throwBackupException(message);
    }

    public static void error(String message) {
        throwBackupException(message);
    }

    public static void illegalState(String message) {
        throwIllegalState(message);
    }

    public static void stateError(String message) {
        throwIllegalState(message);
    }

    public static void indexError(String message) {
        throwIndexOutOfBounds(message);
    }

    public static void failIndex(String message) {
        throwIndexOutOfBounds(message);
    }

    public static void failWith(Object value, String prefix) {
        throwIllegalArgumentWithPrefix(value, prefix);
    }

    public static void unsupported() {
        throwUnsupported();
    }

    public static void throwNow() {
        throwUnsupported();
    }

    public static void throwParseException(String message) throws ParseException {
        // Declares ParseException, so callers must handle or declare it like any checked
        // exception.
        throw new ParseException(message);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // Because of erasure, the cast to T is not checked at run time, so the original throwable
        // is thrown as is. The RuntimeException return type lets callers write "throw rethrow(t)"
        // so the compiler sees the branch end.
        throw (T) throwable;
    }
}
