package unnamed

/**
 * Applies per-table trigger changes inside a transaction of connection.
 */
class ChangeNotifier(val changes: Array<ChangeOp?>, val tracker: TriggerTracker, val connection: PooledConnection)
