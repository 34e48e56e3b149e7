package unnamed;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import java.util.Objects;

public final class ContentReceiverAdapter implements OnReceiveContentListener {

    public final ResponseHandler handler;

    public ContentReceiverAdapter(ResponseHandler responseHandler) {
        this.handler = responseHandler;
    }

    public ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        ContentInfoWrapper wrapper = new ContentInfoWrapper(contentInfo);
        ContentPayload payload = new ContentPayload(wrapper);
        // The handler must also be a ReceiveContentCallback, or this cast throws.
        ContentPayload result = ((ReceiveContentCallback) this.handler).onReceive(view, payload);
        // A null result goes straight back to the platform, where it means nothing is left over.
        if (result == null) {
            return null;
        }
        // If the same payload comes back, return the original ContentInfo instead of unwrapping it
        // again.
        if (result == payload) {
            return contentInfo;
        }
        return ((ContentInfo) Objects.requireNonNull(result.wrapper.getInfo()));
    }
}
