package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public final class ArrayParseContinuation extends SuspendFrame {
   public int label;
   public boolean isFirst;
   public JSONArray array;
   public LockHandle pending;
   public int index;
   public Object result;
   public final LinkClient parser;

    public ArrayParseContinuation(LinkClient client, SuspendFrame continuation) {
        super(continuation);
        this.parser = client;
    }

    @Override
    public final Object resumeWith(Object result) throws JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return parser.flushPending(false, this);
    }

}
