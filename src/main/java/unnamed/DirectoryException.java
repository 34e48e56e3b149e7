package unnamed;

import java.io.File;

import kotlin.io.FileSystemException;

/** A directory that could not be created. */
public final class DirectoryException extends FileSystemException {
    public DirectoryException(File file, File other, String reason) {
        super(file, other, reason);
    }
}
