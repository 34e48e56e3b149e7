package unnamed;

import java.io.IOException;

/** The desktop refused a request with an HTTP status (403: the key is not accepted); detail is its reason. */
public final class SyncHttpException extends IOException {
    public final int status;
    public final String detail;

    public SyncHttpException(int status, String detail) {
        super("HTTP " + status + (detail != null ? ": " + detail : ""));
        this.status = status;
        this.detail = detail;
    }
}
