/*
 * Runs one background sync per WorkManager run: it creates a WorkerFlutterEngine on the main
 * thread with this worker's channel name and entrypoint argument, waits up to two minutes for the
 * value the engine's callback delivers, logs that value, and then destroys the engine. Errors and
 * timeouts are only logged, so the worker reports success on every run.
 */
package ai.mesto.mesto_sport

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Фоновая синхронизация: поднимает движок на главном потоке, ждёт его ответа
 * не дольше SYNC_TIMEOUT_MS и в любом случае завершает работу успехом.
 */
class HealthBackgroundWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "health-bg"
        private const val SYNC_TIMEOUT_MS = 120_000L

        const val CHANNEL_NAME = "ai.mesto.sport/health_worker"

        const val ENTRYPOINT_ARG = "health-background-sync"
    }

    override suspend fun doWork(): Result {
        var engine: WorkerFlutterEngine? = null
        try {
            // Only the first callback value completes this; the isCompleted check drops any later
            // ones.
            val done = CompletableDeferred<Boolean>()
            engine = withContext(Dispatchers.Main) {
                WorkerFlutterEngine(applicationContext, CHANNEL_NAME, ENTRYPOINT_ARG) { res ->
                    if (!done.isCompleted) done.complete(res)
                }
            }
            // A null here means the engine gave no answer within 120 000 ms, which is logged as
            // "не ответил".
            val result = withTimeoutOrNull(SYNC_TIMEOUT_MS) { done.await() }
            Log.i(TAG, "синк в фоне: ${result ?: "не ответил"}")
        } catch (e: Throwable) {
            Log.w(TAG, "синк в фоне не удался", e)
        } finally {
            // NonCancellable lets destroy still run on the main thread when the worker was
            // cancelled during the wait.
            engine?.let { withContext(NonCancellable + Dispatchers.Main) { it.destroy() } }
        }

        return Result.success()
    }
}
