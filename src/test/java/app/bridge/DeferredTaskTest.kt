/*
 * Runs DeferredTask, a Runnable built here with three different argument shapes ending in 1, 2 or
 * 3, and checks what each run does. The first styles the system bars of an activity window, the
 * second runs a block and reports its outcome to a LiveData and a future, and the third
 * initializes a Firebase core app into a TaskCompletionSource. Each test builds the task itself,
 * runs it directly or on a new thread, and reads the result back.
 */
package app.bridge

import android.content.Context
import android.os.Looper
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.MutableLiveData
import androidx.work.Operation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.yalantis.ucrop.UCropActivity
import edgetoedge.BarStyle
import edgetoedge.BarsSetup
import firebasecore.CoreOptions
import firebasecore.CorePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import java.util.concurrent.ExecutionException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeferredTaskTest {
    @Test
    fun barsReadDarkModeAtRunTime() {
        val activity = Robolectric.buildActivity(UCropActivity::class.java).setup().get()
        val view = activity.window.decorView
        var statusDark = false
        var navigationDark = false
        // The BarStyle lambdas read these local vars, so the loop below proves the task asks for
        // the style on every run rather than once at construction.
        val task = DeferredTask(BarsSetup(), BarStyle { statusDark }, BarStyle { navigationDark }, activity, view, 1)
        val bars = WindowInsetsControllerCompat(activity.window, view)
        for (dark in listOf(true, false)) {
            statusDark = dark
            navigationDark = !dark
            task.run()
            // Light appearance is the opposite of dark. With dark true, the status bar expects
            // light off and the navigation bar, set to !dark, expects light on; the second pass
            // reverses both.
            assertEquals(listOf(!dark, dark), listOf(bars.isAppearanceLightStatusBars, bars.isAppearanceLightNavigationBars))
        }
    }

    @Test
    fun operationGivesSuccessOrFailureToBoth() {
        fun operate(block: () -> Unit): Pair<Any?, Any?> {
            val liveData = MutableLiveData<Any?>()
            lateinit var completer: CallbackToFutureAdapter.Completer<Any?>
            // getFuture calls its lambda at once, so completer is set before the task is built;
            // the returned string only tags the future.
            val future = CallbackToFutureAdapter.getFuture<Any?> { completer = it; "op" }
            // The label is longer than a trace section name may be.
            DeferredTask(null, "x".repeat(200), block, liveData, completer, 2).run()
            // Draining the main looper lets anything the task posted there run before the LiveData
            // is read.
            shadowOf(Looper.getMainLooper()).idle()
            // A failed future throws ExecutionException from get, so the cause is unwrapped to
            // compare the exact throwable.
            return liveData.value to try { future.get() } catch (e: ExecutionException) { e.cause }
        }
        assertEquals(Operation.SUCCESS to Operation.SUCCESS, operate {})
        val boom = IllegalStateException("boom")
        val (state, outcome) = operate { throw boom }
        // assertSame requires the very instance the block threw, in both the FAILURE state and the
        // future.
        assertSame(boom, (state as Operation.State.FAILURE).throwable)
        assertSame(boom, outcome)
    }

    @Test
    fun firebaseInitGivesAppMapOrError() {
        val context = RuntimeEnvironment.getApplication()
        val id = "1:1:android:1"
        fun initialize(ctx: Context?, options: CoreOptions, name: String): Task<Any?> {
            val source = TaskCompletionSource<Any?>()
            // The thread is joined before the task is returned, so the source must already be
            // completed when the test reads result or exception.
            val thread = Thread(DeferredTask(ctx, options, name, source, CorePlugin(), 3))
            thread.start()
            thread.join()
            return source.task
        }
        val app = initialize(context, CoreOptions("key", id, "sport", authDomain = "auth.example"), "one")
        val map = app.result as Map<*, *>
        assertEquals("one", map["name"])
        assertEquals("sport", (map["options"] as Map<*, *>)["projectId"])
        assertEquals("auth.example", FlutterFirebasePlugin.customAuthDomain["one"])
        // An empty API key, a null application id and a null context each fail the task. Every
        // call uses a new app name.
        assertEquals("ApiKey must be set.", initialize(context, CoreOptions("", id, "p"), "two").exception?.message)
        assertEquals("ApplicationId must be set.", initialize(context, CoreOptions("key", null, "p"), "three").exception?.message)
        assertTrue(initialize(null, CoreOptions("key", id, "p"), "four").exception is IllegalStateException)
    }
}
