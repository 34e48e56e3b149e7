/*
 * Adapts a SourceBackend held in an EditTextWrapper's value field into a ClosableSource: use opens
 * the backend and hands the block a SourceSession over the opened source, and close closes the
 * backend.
 */
package unnamed;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SourceWrapper implements ClosableSource {
    public final EditTextWrapper holder;

    public SourceWrapper(EditTextWrapper editTextWrapper) {
        this.holder = editTextWrapper;
    }

    @Override
    public final void close() throws IOException {
        ((SourceBackend) this.holder.value).close();
    }

    @Override
    public final Object use(boolean flag, Function2 block, Continuation continuation) {
        SourceBackend backend = (SourceBackend) this.holder.value;
        backend.getClass();
        return block.invoke(new SourceSession(new OpenedSource(backend.open())), continuation);
    }
}
