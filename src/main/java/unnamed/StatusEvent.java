package unnamed;

import com.google.android.gms.common.api.Status;

/** A status handed to one ResourceObserver (library copy). */
public final class StatusEvent {
    public final Status status;

    public StatusEvent(Status status) {
        this.status = status;
    }
}
