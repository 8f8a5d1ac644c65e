/*
 * Drives the "read" call on the utc_steps channel through a real activity's Dart executor, while a
 * Robolectric shadow replaces HealthConnectClient's companion getOrCreate. The client it returns
 * answers permission queries from the granted set. It answers every other call by popping the next
 * queued page and logging the request into requests. Because these file-level values are shared
 * and mutated in sequence, the test can script paging, permission loss and token repeats, and then
 * inspect the time range and tokens the loader sent.
 */
package app.bridge

import ai.mesto.mesto_sport.MainActivity
import android.content.Context
import android.os.Looper
import androidx.health.connect.client.*
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.*
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import testing.DartSide
import java.lang.reflect.Proxy
import java.time.Instant

/**
 * Passed as startMs, beforeMs and endMs by read; each step adds 3_600_000 ms, one hour.
 */
private const val S = 1_000_000_000L
private const val B = S + 3_600_000
private const val E = B + 3_600_000
private var granted = setOf("android.permission.health.READ_STEPS")
private val pages = mutableListOf<ReadRecordsResponse<StepsRecord>>()
private val requests = mutableListOf<ReadRecordsRequest<*>>()

/**
 * Builds a java.lang.reflect.Proxy for interface T that routes every call to answer with the
 * method name and arguments, and casts its return value.
 */
private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?) =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a -> answer(m.name, a) } as T

// Stands in for the Health Connect service: grants `granted`, reads `pages`.
@Implements(className = "androidx.health.connect.client.HealthConnectClient\$Companion", isInAndroidSdk = false)
class FakeHealthConnect {
    /**
     * Any method other than getPermissionController counts as a records read. It takes the first
     * queued page, so each expected read needs a page queued beforehand.
     */
    @Implementation fun getOrCreate(context: Context, provider: String) = fake<HealthConnectClient> { name, a ->
        if (name == "getPermissionController") fake<PermissionController> { _, _ -> granted }
        else pages.removeAt(0).also { requests += a!![0] as ReadRecordsRequest<*> }
    }
}

@RunWith(RobolectricTestRunner::class)
class HealthConnectStepLoaderTest {
    private val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor

    private fun read(): DartSide {
        val answer = DartSide.call(dart, "ai.mesto.sport/utc_steps", "read", mapOf("startMs" to S, "beforeMs" to B, "endMs" to E))
        // The loader answers asynchronously, so this polls up to 500 times, 9 ms apart (about 4.5
        // s), idling the main looper each time. It returns the answer even if it never arrived.
        repeat(500) { if (!answer.answered) { Thread.sleep(9); Shadows.shadowOf(Looper.getMainLooper()).idle() } }
        return answer
    }

    // Recording method 3 is manual, 0 unknown.
    private fun rec(id: String, from: Long, to: Long, method: Int = 2) =
        StepsRecord(Instant.ofEpochMilli(from), null, Instant.ofEpochMilli(to), null, 5, Metadata(method, id, DataOrigin(id.repeat(200))))

    /**
     * The client classes live outside the Android SDK, so they must be instrumented for the shadow
     * to apply.
     */
    @Config(shadows = [FakeHealthConnect::class], instrumentedPackages = ["androidx.health.connect.client"])
    @Test fun utcStepsReadPagingAndFilters() {
        // First page, ending with token t1: a with method 3, late ending after E, before ending
        // exactly at S, and after starting at B. The second page repeats a with method 2 and adds
        // e straddling S with method 0.
        pages += ReadRecordsResponse(listOf(rec("a", S + 1, S + 2, 3),
            rec("late", S + 1, E + 1), rec("before", S - 5, S), rec("after", B, B + 1)), "t1")
        pages += ReadRecordsResponse(listOf(rec("a", S + 1, S + 2), rec("e", S - 1, S + 1, 0)), "")
        val (a, e) = (read().value as List<*>).map { it as Map<*, *> }
        // The first two returned entries must be the first a and then e. The origin name is id
        // repeated 200 times, yet source_key comes back 160 characters long and source_label 64.
        assertEquals(listOf("a", 160, 64, S + 1, 5L, true, false, "e", true), listOf(a["id"], (a["source_key"] as String).length,
            (a["source_label"] as String).length, a["starts_at_ms"], a["steps"], a["manual"], a["unknown"], e["id"], e["unknown"]))
        // The request window opens one day (86_400_000 ms) before startMs and closes at endMs. The
        // first page is asked for without a token and the second with t1.
        val f = requests[0].timeRangeFilter
        assertEquals(listOf(Instant.ofEpochMilli(S - 86_400_000), Instant.ofEpochMilli(E), null, "t1"),
            listOf(f.startTime, f.endTime, requests[0].pageToken, requests[1].pageToken))
        // Both pages carry the same token t, so the second page repeats it and the read fails with
        // code utc_steps_read.
        repeat(2) { pages += ReadRecordsResponse(listOf(), "t") }
        assertEquals(listOf("utc_steps_read", "Repeated Health Connect page token"), read().let { listOf(it.code, it.message) })
        // With no permission granted, read fails with this message and consumes no queued page.
        granted = setOf()
        assertEquals("Health Connect step permission missing", read().message)
    }
}
