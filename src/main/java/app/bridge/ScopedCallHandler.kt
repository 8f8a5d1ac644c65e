/*
 * Answers any method other than read with notImplemented. For read it builds a loader from the
 * three times and a RuntimeRepository that holds the result, then returns while the load runs on
 * scope.
 */
package app.bridge

import android.content.Context
import app.runtime.RuntimeRepository
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Kind 0, the utc_steps channel: read{startMs, beforeMs, endMs} loads Health Connect steps on scope. */
class ScopedCallHandler(val kind: Int, val scope: CoroutineScope, val context: Context) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "read") return result.notImplemented()
        // Number.toLong accepts both Integer and Long, since the codec sends small Dart ints as
        // Integer; a missing key throws here.
        val ms = { key: String -> call.argument<Number>(key)!!.toLong() }
        val loader = HealthConnectStepLoader(context, ms("startMs"), ms("beforeMs"), ms("endMs"), RuntimeRepository(result))
        scope.launch { loader.syncSteps() }
    }
}
