package unnamed;

import org.json.JSONObject;

/** What one sync pass sent: the request, the local seq it covers, the epoch, and the acknowledged seq (null for another epoch). */
public final class PushSession {
    public final JSONObject request;
    public final long localSeq;
    public final String epoch;
    public final Long ackedSeq;

    public PushSession(JSONObject request, long localSeq, String epoch, Long ackedSeq) {
        this.request = request;
        this.localSeq = localSeq;
        this.epoch = epoch;
        this.ackedSeq = ackedSeq;
    }
}
