/*
 * Builds a background FlutterEngine when constructed and turns the Dart side's completion into a
 * single onDone call; destroy() releases the engine.
 */
package ai.mesto.mesto_sport

import android.content.Context
import app.bridge.SyncSuspendLambda
import io.flutter.embedding.engine.FlutterEngine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * The background engine, built by SyncSuspendLambda kind 0 (its channels are utc_steps, phone_steps and
 * [channel], its entrypoint "main" gets [arg]); the Dart side's done(ok) on [channel] reaches onDone.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class WorkerFlutterEngine(context: Context, channel: String, arg: String, onDone: (Boolean) -> Unit) {
    /**
     * Declared before engine because property initialisers run in order and the engine builder
     * receives this deferred. getCompleted() throws if the deferred ends cancelled or failed.
     */
    private val done = CompletableDeferred<Boolean>().apply { invokeOnCompletion { onDone(getCompleted()) } }
    private val engine = SyncSuspendLambda(context, done, null, 0).invoke(null, null) as FlutterEngine

    fun destroy() = engine.destroy()
}
