/*
 * A cancellation exception that carries an integer error code and sets no message.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class FeatureCancellationException extends CancellationException {

    public final int errorCode;

    public FeatureCancellationException(int anErrorCode) {

        this.errorCode = anErrorCode;
    }
}
