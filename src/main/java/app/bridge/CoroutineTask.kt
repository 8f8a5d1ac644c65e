/*
 * Runs one of five suspend jobs chosen by kind, casting receiver to whatever that job needs. It
 * returns the job's result, or Unit for jobs run only for their effect.
 */
package app.bridge

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log

import androidx.datastore.preferences.core.Preferences
import androidx.health.connect.client.HealthConnectClient

import health.HealthPlugin

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeoutOrNull

import storage.PreferenceStore

class CoroutineTask(
    val receiver: Any?,
    val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        // Suspends until the deferred completes, and rethrows if it completed exceptionally.
        0 -> (receiver as CompletableDeferred<*>).await()
        1 -> {
            val receiver = this.receiver as Context
            val sensorManager = receiver.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)

            // On devices without a step counter, returns null at once instead of waiting.
            if (stepCounter == null) {
                null
            } else {
                // Returns null if SensorTask has not finished within 5000 ms.
                withTimeoutOrNull(
                    5000L,
                    SensorTask(
                        sensorManager,
                        stepCounter,
                        0,
                    )
                )
            }
        }
        2 -> {
            (receiver as Flow<*>).collect()
            Unit
        }
        3 -> {
            // Reads only the first snapshot; a flow that ends without emitting yields an empty
            // map.
            val snapshot = (receiver as PreferenceStore).dataStore.data.firstOrNull() as Preferences?
            snapshot?.asMap() ?: emptyMap<Any, Any>()
        }
        else -> {
            Log.i("FLUTTER_HEALTH", "Revoking all Health Connect permissions")
            ((receiver as HealthPlugin).client as HealthConnectClient).permissionController.revokeAllPermissions()
            Unit
        }
    }
}
