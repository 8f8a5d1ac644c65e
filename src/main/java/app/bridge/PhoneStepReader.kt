/*
 * Builds per-day phone step totals from a cumulative step counter value, keeping state in the
 * "phone_steps" preferences between calls. Each call loads the stored day map, works out how many
 * steps were taken since the last stored reading, and spreads them across the days since that
 * reading. It then drops days older than 14 days and saves the counter, time, boot time and map.
 * It returns null when no counter value is available.
 */
package app.bridge

import android.content.Context
import android.os.SystemClock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object PhoneStepReader {
    suspend fun readDailySteps(context: Context): Map<String, Long>? {
        val counter = withContext(Dispatchers.Main, CoroutineTask(context, 1)) as Long?
            ?: return null
        val now = System.currentTimeMillis()
        // Wall-clock boot time, derived from elapsed realtime, stays fixed between calls until a
        // reboot.
        val boot = now - SystemClock.elapsedRealtime()
        val prefs = context.getSharedPreferences("phone_steps", Context.MODE_PRIVATE)
        val byDay = mutableMapOf<String, Long>()
        prefs.getString("days", null)?.takeIf { it.isNotEmpty() }?.let { raw ->
            val json = JSONObject(raw)
            for (key in json.keys()) byDay[key] = json.getLong(key)
        }
        // The first call only stores a baseline and adds no steps.
        if (prefs.contains("counter")) {
            val previous = prefs.getLong("counter", 0L)
            val anchor = prefs.getLong("at_ms", now)
            // A boot time that moved by a minute or more means the device rebooted and the counter restarted
            val rebooted = abs(boot - prefs.getLong("boot_ms", boot)) >= 60_000
            // For example, previous 5000 and counter 5300 gives 300. After a reboot, a counter of
            // 800 gives 800.
            val delta = if (rebooted || counter < previous) counter else counter - previous
            // After a reboot, steps are not spread over time before the boot.
            val start = if (rebooted) maxOf(anchor, boot) else anchor
            // Deltas outside 1..150000 are discarded, but the new baseline is still saved.
            if (delta in 1..150_000) addToDays(byDay, start, now, delta)
        }
        val zone = ZoneId.systemDefault()
        // ISO date strings sort in date order, so comparing strings removes days before the
        // cutoff.
        val cutoff = Instant.ofEpochMilli(now).atZone(zone).toLocalDate().minusDays(14).toString()
        byDay.keys.removeAll { it < cutoff }
        prefs.edit()
            .putLong("counter", counter)
            .putLong("at_ms", now)
            .putLong("boot_ms", boot)
            .putString("days", JSONObject(byDay as Map<*, *>).toString())
            .apply()
        return byDay
    }

    // Spreads the steps over the days between start and end in proportion to the time spent in each day
    private fun addToDays(byDay: MutableMap<String, Long>, start: Long, end: Long, steps: Long) {
        val zone = ZoneId.systemDefault()
        if (end <= start) {
            addSteps(byDay, Instant.ofEpochMilli(end).atZone(zone).toLocalDate(), steps)
            return
        }
        val total = (end - start).toDouble()
        var remaining = steps
        var cursor = start
        while (cursor < end) {
            val day = Instant.ofEpochMilli(cursor).atZone(zone).toLocalDate()
            val dayEnd = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
            val segmentEnd = minOf(end, dayEnd)
            // The last segment takes the remainder so rounding never changes the total. For
            // example, 400 steps from 22:00 to 02:00 gives 200 to the first day and 200 to the
            // second.
            val share = if (segmentEnd >= end) remaining
                else Math.round((segmentEnd - cursor) * steps / total)
            addSteps(byDay, day, share)
            remaining -= share
            cursor = segmentEnd
        }
    }

    private fun addSteps(byDay: MutableMap<String, Long>, day: LocalDate, steps: Long) {
        // Zero shares from rounding are skipped so no empty days are created.
        if (steps <= 0) return
        val key = day.toString()
        byDay[key] = (byDay[key] ?: 0L) + steps
    }
}
