package unnamed

/**
 * Gives the raw connection under a pooled one.
 */
interface ConnectionHolder {
    fun connection(): Any
}
