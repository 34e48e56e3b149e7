package unnamed;

/** A BackupException: its message is meant for the user. */
public final class UserFacingException extends BackupException {
    public UserFacingException(String message, int flags) {
        super(message, flags);
    }
}
