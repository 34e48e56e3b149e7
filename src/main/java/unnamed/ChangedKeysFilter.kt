/*
 * Turns a stream of per-table version arrays into sets of changed table names. The first array
 * emits every name; each later array emits only the names whose version differs from the stored
 * array, read at the slot given by tableIds at the same index.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Forwards the names whose version changed since the previously received versions. */
class ChangedKeysFilter(
    val lastVersions: ValueRef,
    val downstream: FlowCollector<Set<String>>,
    val tableNames: Array<String>,
    val tableIds: IntArray
) : FlowCollector<IntArray> {

    override suspend fun emit(value: IntArray) {
        if (lastVersions.value == null) {
            downstream.emit(tableNames.toSet())
        } else {
            val changed = ArrayList<String>()
            var index = 0
            for (name in tableNames) {
                val previous = checkNotNull(lastVersions.value) as IntArray
                val tableId = tableIds[index]
                if (previous[tableId] != value[tableId]) {
                    changed.add(name)
                }
                index++
            }
            if (changed.isNotEmpty()) {
                downstream.emit(changed.toSet())
            }
        }
        // This is stored even when nothing changed, so the next comparison is against this array.
        lastVersions.value = value
    }
}
