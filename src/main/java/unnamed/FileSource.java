/*
 * Deferred file opener whose invoke returns a new FileInputStream for kind 1 and refuses every
 * other kind.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** Lambda over a file, selected by kind; 1 opens the file for reading. */
public final class FileSource implements ArrayProvider {
    public final File file;
    public final int kind;

    public FileSource(File file, int kind) {
        this.file = file;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Other kinds throw before the file is touched.
        if (kind != 1) {
            throw new UnsupportedOperationException("FileSource kind " + kind);
        }
        try {
            // The caller owns the returned stream and must close it.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file becomes a BackupException with a user-facing message,
            // without the original cause.
            throw new BackupException("Soubor se nepoda\u0159ilo otev\u0159\u00edt.");
        }
    }
}
