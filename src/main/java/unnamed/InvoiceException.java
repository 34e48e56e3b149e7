/*
 * Unchecked exception; code that catches IllegalArgumentException also catches this.
 */
package unnamed;

/** Invalid invoice data. */
public final class InvoiceException extends IllegalArgumentException {
    public InvoiceException(String message) {
        super(message);
    }
}
