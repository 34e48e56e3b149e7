package unnamed;

/** An error whose message is meant for the user; it reaches the web UI as the rejection text. */
public class BackupException extends RuntimeException {
    public final int flags;

    public BackupException(String message, int flags) {
        super(message);
        this.flags = flags;
    }

    public BackupException(String message) {
        this(message, 0);
    }
}
