/*
 * A plain holder whose fields other code sets and reads; offset is computed once, at construction.
 */
package sensors

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock

// One sensor's event stream: its manager, sensor, sampling period and the live listener (null when none).
class SensorStreamHandler(val sensorManager: SensorManager, val sensor: Sensor?, var samplingPeriod: Int) {
    var sensorEventListener: SensorEventListener? = null

    // Microseconds added to an event's boot-relative time to give wall-clock time (SensorListener).
    @JvmField
    val offset = System.currentTimeMillis() * 1000 - SystemClock.elapsedRealtimeNanos() / 1000
}
