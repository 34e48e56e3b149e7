/*
 * Modes for starting a transaction; the trigger sync always asks for IMMEDIATE.
 */
package unnamed

enum class TransactionMode { DEFERRED, IMMEDIATE }
