package app.bridge

import android.content.Context
import android.os.Handler
import diagnostics.Diagnostics
import installreferrer.ReferrerClient
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

/**
 * Completes a referrer call once. The shared BooleanRef stops this task and the timeout from both
 * replying.
 */
class ServiceUnbindTask(
    val handler: Handler,
    val connection: ReferrerClient,
    val args: Map<String, Any?>,
    val state: Ref.BooleanRef,
    val timeoutRef: Ref.ObjectRef<*>,
    val result: MethodChannel.Result,
) : Runnable {
    override fun run() {
        // Only the first run acts; later runs do nothing.
        if (!state.element) {
            state.element = true
            // Cancels the pending timeout so it cannot reply afterwards.
            handler.removeCallbacks(timeoutRef.element as Runnable)
            try {
                connection.clientState = 3
                connection.serviceConnection?.let { serviceConnection ->
                    Diagnostics.logVerbose("Unbinding from service.")
                    (connection.context as Context).unbindService(serviceConnection)
                    connection.serviceConnection = null
                }
                connection.service = null
            } catch (error: Exception) {
            }
            // Errors while unbinding are ignored, so the result is still sent.
            result.success(args)
        }
    }
}
