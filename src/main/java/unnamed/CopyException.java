package unnamed;

import java.io.File;

import kotlin.io.FileSystemException;

/** A file copy that could not be done. */
public final class CopyException extends FileSystemException {
    public CopyException(File file, File other, String reason) {
        super(file, other, reason);
    }
}
