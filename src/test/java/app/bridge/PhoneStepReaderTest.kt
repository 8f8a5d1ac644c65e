/*
 * Tests the phone_steps channel, which reads the step counter sensor and keeps its state in the
 * phone_steps SharedPreferences: last counter value, its time, boot time and per-day totals as
 * JSON. The record helper issues "record", then either delivers one sensor event or lets five
 * seconds of looper time pass, and returns the answer. Tests seed those preferences directly to
 * reproduce midnight crossings and reboots.
 */
package app.bridge

import ai.mesto.mesto_sport.MainActivity
import android.hardware.*
import android.os.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import testing.DartSide
import java.time.*

@RunWith(RobolectricTestRunner::class)
class PhoneStepReaderTest {
    private val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor
    private val app = RuntimeEnvironment.getApplication()
    private val sm = app.getSystemService(SensorManager::class.java)
    private val prefs = app.getSharedPreferences("phone_steps", 0)
    private val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
    private val today = LocalDate.now()
    private fun call(m: String) = DartSide.call(dart, "ai.mesto.sport/phone_steps", m, null)

    // "record", then the counter's next reading (none for 5 s when null)
    private fun record(reading: Float?): Any? {
        val main = shadowOf(Looper.getMainLooper())
        val answer = call("record").also { main.idle() }
        // With no reading, record must still answer within five seconds of fake time.
        if (reading == null) main.idleFor(Duration.ofSeconds(5))
        else shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(reading)).build())
        main.idle()
        assertTrue(answer.answered)
        return answer.value
    }

    @Test fun phoneStepsChannelRecordsDailyTotals() {
        // Without a step counter sensor, the channel reports unavailable and record answers null.
        assertEquals(listOf(false, null), listOf(call("isAvailable").value, record(null)))
        shadowOf(sm).addSensor(counter)
        // With the sensor present but silent, record still answers null and leaves no listener
        // registered.
        assertEquals(listOf(true, null, true), listOf(call("isAvailable").value, record(null), shadowOf(sm).listeners.isEmpty()))
        // The first reading of 1000 only sets a baseline, giving an empty map; the next reading of
        // 1400 credits the 400 difference to today.
        assertEquals(listOf(mapOf(), mapOf("$today" to 400L)), listOf(record(1000f), record(1400f)))
        call("reset")
        assertTrue(prefs.all.isEmpty())
    }

    @Test fun daySplitAndRebootRules() {
        shadowOf(sm).addSensor(counter)
        val now = System.currentTimeMillis()
        val boot = now - SystemClock.elapsedRealtime()
        // Two hours (7_200_000 ms) before today's local midnight.
        val since = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 7_200_000
        val days = JSONObject(mapOf("${today.minusDays(15)}" to 5, "${today.minusDays(1)}" to 10))
        prefs.edit().putLong("counter", 1000).putLong("at_ms", since).putLong("boot_ms", boot).putString("days", "$days").commit()
        val split = record(2000f) as Map<*, *>
        // The total of 1010 is the 1000 new steps plus yesterday's stored 10, so the entry from 15
        // days ago is left out of the answer.
        assertEquals(1010L, split.values.sumOf { it as Long })
        // The 1000 steps are split by time. Yesterday gets 10 plus 1000 × 7_200_000 / (now −
        // since), the share of the interval before midnight; the tolerance of 1 allows rounding.
        assertEquals(10 + 7_200_000.0 * 1000 / (now - since), (split["${today.minusDays(1)}"] as Long).toDouble(), 1.0)
        // Moving boot_ms an hour earlier makes the stored boot differ from the current one; at_ms
        // is set three days back and the day totals are cleared.
        prefs.edit().putLong("boot_ms", boot - 3_600_000).putLong("at_ms", now - 3 * 86_400_000L).remove("days").commit()
        // After the reboot, a reading of 2300 counts in full for today. A jump to 200_000 adds
        // nothing, but it becomes the new baseline, since the next reading adds exactly 10.
        assertEquals(listOf(2300L, 2300L, 2310L), listOf(2300f, 200_000f, 200_010f).map { (record(it) as Map<*, *>)["$today"] })
    }
}
