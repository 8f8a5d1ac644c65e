/*
 * Builds the app's map on whatever thread runs it and settles the TaskCompletionSource once, so
 * the task's listeners receive either the map or the thrown exception.
 */
package firebasecore

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

/** Converts the app to its map through the plugin; the map or the failure lands in the source. */
class AppToMapTask(
    val app: FirebaseApp,
    val source: TaskCompletionSource<Map<String, Any?>>,
    val plugin: CorePlugin,
) : Runnable {
    override fun run() {
        try {
            source.setResult(plugin.appToMap(app))
        } catch (error: Exception) {
            source.setException(error)
        }
    }
}
