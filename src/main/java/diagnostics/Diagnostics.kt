/*
 * sectionName returns shorter labels unchanged, and report logs at error level under the tag
 * Diagnostics, so such states show up in logcat.
 */
package diagnostics

import android.util.Log

object Diagnostics {
    /** The label cut to the 127 characters that a trace section name may hold. */
    fun sectionName(label: String): String = label.take(127)

    /** Logs a state that should never occur. */
    @JvmStatic
    fun report(message: String) {
        Log.e("Diagnostics", message)
    }
}
