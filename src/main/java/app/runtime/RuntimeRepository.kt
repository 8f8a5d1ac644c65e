/*
 * Holds one pending result. Each method builds a SyncSuspendLambda with its kind and the payload,
 * then invokes it at once with null arguments.
 */
package app.runtime

import app.bridge.SyncSuspendLambda
import io.flutter.plugin.common.MethodChannel

/** Answers a utc_steps read: SyncSuspendLambda kind 1 sends the events, kind 2 the error "utc_steps_read". */
class RuntimeRepository(private val result: MethodChannel.Result) {
    fun saveSteps(clientRecordEvents: List<Map<String, Any?>>) {
        SyncSuspendLambda(result, clientRecordEvents, null, 1).invoke(null, null)
    }

    fun failSteps(cause: Exception) {
        SyncSuspendLambda(result, cause, null, 2).invoke(null, null)
    }
}
