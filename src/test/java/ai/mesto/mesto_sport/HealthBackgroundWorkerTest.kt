/*
 * Runs the health background worker against a scripted Dart side: a normal run must make the
 * expected channel calls and finish with success, and a cancelled run must still tear down the
 * engine.
 */
package ai.mesto.mesto_sport

import android.os.Looper
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import testing.DartSide

@RunWith(RobolectricTestRunner::class)
class HealthBackgroundWorkerTest {
    /**
     * Up to 500 rounds of a 9 ms sleep plus main-looper idling, about 4.5 s at most; rounds after
     * done() turns true do nothing.
     */
    private fun idleUntil(done: () -> Boolean) =
        repeat(500) { if (!done()) { Thread.sleep(9); Shadows.shadowOf(Looper.getMainLooper()).idle() } }

    @Test fun workerRunsTheDartSideUntilDone() {
        val seen = mutableListOf<Any?>()
        // The lambda stands in for the Dart program, getting the executor, entrypoint and
        // arguments, and makes each call in order.
        DartExecutor.program = DartExecutor.DartProgram { dart, entry, args ->
            fun call(ch: String, m: String, a: Any?) = DartSide.call(dart, "ai.mesto.sport/$ch", m, a)
            seen.addAll(listOf(entry.dartEntrypointFunctionName, args, call("phone_steps", "isAvailable", null).value,
                call("utc_steps", "read", mapOf("startMs" to 0, "beforeMs" to 1, "endMs" to 2)), call("health_worker", "done", true).answered))
        }
        val work = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), HealthBackgroundWorker::class.java).build().startWork()
        // Also waits for the read call at index 3, so its answer is in place before the asserts.
        idleUntil { work.isDone && (seen.getOrNull(3) as DartSide?)?.answered == true }
        DartExecutor.program = null
        assertEquals(Result.success(), work.get())
        // DartSide results are replaced by their error code: isAvailable answers false, the read
        // fails with code utc_steps_read, and done is answered.
        assertEquals(listOf("main", listOf("health-background-sync"), false, "utc_steps_read", true), seen.map { (it as? DartSide)?.code ?: it })

        // Stopped while it waits for Dart's answer: the engine is still destroyed, its channels answer no more.
        var dart: DartExecutor? = null
        DartExecutor.program = DartExecutor.DartProgram { d, _, _ -> dart = d }
        val stopped = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), HealthBackgroundWorker::class.java).build().startWork()
        idleUntil { dart != null }
        DartExecutor.program = null
        stopped.cancel(true)
        fun gone() = DartSide.call(dart!!, "ai.mesto.sport/phone_steps", "isAvailable", null).notImplemented
        idleUntil { gone() }
        assertTrue(gone())
    }
}
