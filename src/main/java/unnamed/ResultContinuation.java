/*
 * Suspend lambda of two arguments that takes a KeyHolder, reads its Lazy value and passes that
 * value to the handler, returning what the handler returns. invoke builds a fresh copy bound to
 * the KeyHolder and completion, then runs it at once with Unit. Both switchId branches take the
 * same path.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ResultContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object result;
    public final ValueFunction handler;
    public final int switchId;

    public ResultContinuation(Continuation completion, ValueFunction handler2, int switchId) {
        super(2, completion);
        this.switchId = switchId;
        this.handler = handler2;
    }

    /**
     * Each call returns a new instance carrying the same handler and the given object; switchId 0
     * stays 0, and any other value becomes 1.
     */
    public final Continuation create(Continuation completion, Object obj) {
        switch (this.switchId) {
            case 0:
                ResultContinuation copy0 = new ResultContinuation(completion, this.handler, 0);
                copy0.result = obj;
                return copy0;
            default:
                ResultContinuation copy1 = new ResultContinuation(completion, this.handler, 1);
                copy1.result = obj;
                return copy1;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.switchId) {
            case 0:
                FailureChecks.throwIfFailure(obj);
                // The object stored by create is cast to KeyHolder and read through its Lazy
                // interface; a null stored object throws NullPointerException.
                KeyHolder call = (KeyHolder) this.result;
                call.getClass();
                return this.handler.apply(((Lazy) call).getValue());
            default:
                FailureChecks.throwIfFailure(obj);
                KeyHolder call2 = (KeyHolder) this.result;
                call2.getClass();
                return this.handler.apply(((Lazy) call2).getValue());
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switchId) {
            case 0:
                return ((ResultContinuation) create((Continuation) obj2, (KeyHolder) obj)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ResultContinuation) create((Continuation) obj2, (KeyHolder) obj)).invokeSuspend(Unit.INSTANCE);
        }
    }
}
