package unnamed

import kotlinx.coroutines.sync.Mutex

/** The data document's lock, shared by the bridge, sync and the automatic backup. */
class DocumentStore(mutex: Mutex = Mutex()) : Mutex by mutex
