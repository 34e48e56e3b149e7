/*
 * Adapts the platform content-receive callback to a compat handler: it converts the incoming
 * ContentInfo to compat form, passes it to the handler and converts back whatever the handler
 * leaves unconsumed.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import androidx.core.view.ContentInfoCompat;

import java.util.Objects;

public final class ContentReceiverAdapter implements OnReceiveContentListener {

    public final androidx.core.view.OnReceiveContentListener handler;

    public ContentReceiverAdapter(androidx.core.view.OnReceiveContentListener responseHandler) {
        this.handler = responseHandler;
    }

    public ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        ContentInfoCompat payload = ContentInfoCompat.toContentInfoCompat(contentInfo);
        // The handler works on the compat form of the content.
        ContentInfoCompat result = this.handler.onReceiveContent(view, payload);
        // A null result means the handler consumed everything, and the platform gets null too.
        if (result == null) {
            return null;
        }
        // If the handler returned the same object, the original platform object is returned
        // without converting.
        if (result == payload) {
            return contentInfo;
        }
        return ((ContentInfo) Objects.requireNonNull(result.toContentInfo()));
    }
}
