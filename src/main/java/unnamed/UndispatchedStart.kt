package unnamed

object UndispatchedStart {
    /** Runs [block] in [coroutine] without dispatch; returns its result or COROUTINE_SUSPENDED. */
    fun startOrReturn(coroutine: ContinuationDelegate, receiver: Any?, block: CombineBlock): Any? =
        throw UnsupportedOperationException("combine is not part of this build")
}
