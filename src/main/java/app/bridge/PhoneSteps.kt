/*
 * Two ways to get step counts: recordPhoneSteps answers one channel call with the daily totals,
 * and SensorTask turns a single sensor reading into a suspending call.
 */
package app.bridge

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** The phone_steps "record" answer: per-day totals, or null without a sensor or a reading. */
suspend fun recordPhoneSteps(result: MethodChannel.Result, context: Context) {
    // A null reading still answers success, with null as the value.
    result.success(PhoneStepReader.readDailySteps(context))
}

/** Kind 0: suspends until the sensor's next reading (values[0] as a Long); cancelling unregisters. */
class SensorTask(val sensorManager: SensorManager, val sensor: Sensor, val kind: Int) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long = suspendCancellableCoroutine { continuation ->
        val listener = SensorListener(0, sensorManager, continuation)
        continuation.invokeOnCancellation(SensorUnregisterCallback(sensorManager, listener))
        // Registration comes after the cancel hook, so no listener is registered without a way to
        // remove it.
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }
}
