package unnamed

/**
 * Applies per-table trigger changes inside a transaction of scope.
 */
class ChangeNotifier(val changes: Array<ChangeOp?>, val repo: SyncRepository, val scope: CoroutineScope2)
