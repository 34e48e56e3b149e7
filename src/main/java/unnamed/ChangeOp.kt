/*
 * Enumerates the per-table change kinds that ChangeNotifier's changes array holds.
 */
package unnamed

enum class ChangeOp { NO_OP, ADD, REMOVE }
