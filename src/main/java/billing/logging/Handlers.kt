/*
 * Gives Java callers a static factory over HandlerCompat.createAsync.
 */
package billing.logging

import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat

object Handlers {
    /** A handler on [looper] whose messages are not held back by sync barriers. */
    @JvmStatic
    fun create(looper: Looper): Handler = HandlerCompat.createAsync(looper)
}
