package unnamed;

import androidx.activity.result.contract.ActivityResultContracts;

/** The save dialog for a new document of one MIME type. */
public final class MimeTypeContract extends ActivityResultContracts.CreateDocument {
    public MimeTypeContract(String mimeType) {
        super(mimeType);
    }
}
