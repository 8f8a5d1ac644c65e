package r3

import android.util.Log

object Diagnostics {
    /** Logs a state that should never occur. */
    @JvmStatic
    fun report(message: String) {
        Log.e("Diagnostics", message)
    }
}
