package unnamed

import java.io.File

/** Names derived from output files. */
object FileNames {
    /** Document title of an output file: its name without the extension. */
    @JvmStatic
    fun title(file: File): String = file.nameWithoutExtension
}
