/*
 * Collects the reports off the main thread, then posts the answer to the main handler, because
 * Flutter results are delivered on the platform thread.
 */
package app.bridge

import android.content.Context
import io.flutter.plugin.common.MethodChannel

/** Runs on ExitInfoReader.executor: reads the pending exit reports and answers on the main thread. */
class PendingCrashReports(val kind: Int, val context: Context, val result: MethodChannel.Result) : Runnable {
    override fun run() {
        val reports = ExitInfoReader.collectExitReports(context)
        ExitInfoReader.mainHandler.post { result.success(reports) }
    }
}
