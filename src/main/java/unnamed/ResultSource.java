package unnamed;

import kotlin.coroutines.Continuation;

/** A source whose receive answers with a result box. */
public class ResultSource {
    public static Object fetch(ResultSource source, Continuation continuation) {
        throw new UnsupportedOperationException("ResultSource.fetch");
    }
}
