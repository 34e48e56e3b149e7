/*
 * Saved state for WebBridge.transferInvoice. On resume it stores the value, sets label's sign bit
 * and calls transferInvoice again with a null first argument and itself as continuation.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;

public final class DecodeState extends SuspendFrame {
   public Object saved;
   public Object result;
   public int label;
   public final WebBridge owner;

    public DecodeState(WebBridge bridge, SuspendFrame completion) {
        super(completion);
        this.owner = bridge;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return owner.transferInvoice(null, this);
    }
}
