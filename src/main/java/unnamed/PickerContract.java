package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The activity-result contracts MainActivity registers, by kind: 0 asks for permissions (input
 * String[], result Map), 1 takes a picture into a Uri (result Boolean), 4 opens a document (input
 * {String[] mime types, Uri initial folder or null}, result Uri). Kind 2 is registered but never
 * launched.
 */
public final class PickerContract extends ActivityResultContract<Object, Object> {
    public final int kind;
    public final ActivityResultContract delegate;

    public PickerContract(int kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                this.delegate = new ActivityResultContracts.RequestMultiplePermissions();
                break;
            case 1:
                this.delegate = new ActivityResultContracts.TakePicture();
                break;
            case 4:
                this.delegate = new ActivityResultContracts.OpenDocument();
                break;
            default:
                this.delegate = null;
                break;
        }
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        if (this.delegate == null) {
            throw new UnsupportedOperationException("PickerContract kind " + this.kind + " is not launched");
        }
        if (this.kind == 4) {
            Object[] request = (Object[]) input;
            Intent intent = this.delegate.createIntent(context, request[0]);
            if (request.length > 1 && request[1] != null) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, (Uri) request[1]);
            }
            return intent;
        }
        return this.delegate.createIntent(context, input);
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        // Only the permission request answers at once, when everything asked is granted already.
        return this.kind == 0 ? this.delegate.getSynchronousResult(context, input) : null;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return this.delegate.parseResult(resultCode, intent);
    }
}
