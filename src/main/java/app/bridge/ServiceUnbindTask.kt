/*
 * Completes a pending referrer call once: the first run sets the flag, removes the timeout
 * runnable from the handler, ends the connection ignoring errors, then answers with args.
 */
package app.bridge

import android.os.Handler
import com.android.installreferrer.api.InstallReferrerClient
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

class ServiceUnbindTask(
    val handler: Handler,
    val connection: InstallReferrerClient,
    val args: Map<String, Any?>,
    val state: Ref.BooleanRef,
    val timeoutRef: Ref.ObjectRef<*>,
    val result: MethodChannel.Result,
) : Runnable {
    override fun run() {
        // Later runs see the flag already set and do nothing.
        if (!state.element) {
            state.element = true
            handler.removeCallbacks(timeoutRef.element as Runnable)
            try {
                connection.endConnection()
            } catch (error: Exception) {
            }
            result.success(args)
        }
    }
}
