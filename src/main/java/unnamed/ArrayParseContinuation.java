/*
 * Holds the saved state of LinkClient.resolve across a suspension. The fields keep its locals, and
 * invokeSuspend stores the resumed value in result before re-entering resolve.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import org.json.JSONArray;

public final class ArrayParseContinuation extends ContinuationImpl {
   public int label;
   public boolean isFirst;
   public JSONArray array;
   public Mutex pending;
   public int index;
   public Object result;
   public final LinkClient parser;

    public ArrayParseContinuation(LinkClient client, ContinuationImpl continuation) {
        super(continuation);
        this.parser = client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label while its low bits keep the step value, then calls
        // resolve(false), which can read that bit to tell a resumption from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return parser.resolve(false);
    }

}
