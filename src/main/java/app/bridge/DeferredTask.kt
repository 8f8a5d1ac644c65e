/*
 * Runs one of four deferred jobs through a single Runnable: kind picks the job, and the five
 * untyped slots are cast to the types that job needs, so a wrong object in a slot throws
 * ClassCastException only when run() executes. Kind 0 answers a Flutter call through
 * ServiceUnbindTask, kind 1 styles an activity's system bars, kind 2 runs a traced block and
 * reports its outcome to a LiveData and a future, and any other kind initializes a named Firebase
 * app and completes a task source with its map form.
 */
package app.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.MutableLiveData
import androidx.work.Operation
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.yalantis.ucrop.UCropActivity
import diagnostics.Diagnostics
import edgetoedge.BarStyle
import edgetoedge.BarsSetup
import firebasecore.AppToMapTask
import firebasecore.CoreOptions
import firebasecore.CorePlugin
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import java.util.Collections
import kotlin.jvm.internal.Ref

class DeferredTask(
    val context: Any?,
    val state: Any?,
    val callback: Any?,
    val result: Any?,
    val extra: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // The fixed reply is a map whose only key "available" is false; the shared BooleanRef
            // inside ServiceUnbindTask keeps the Flutter result from being answered twice.
            0 -> ServiceUnbindTask(
                context as Handler,
                result as InstallReferrerClient,
                Collections.singletonMap("available", false),
                state as Ref.BooleanRef,
                callback as Ref.ObjectRef<*>,
                extra as MethodChannel.Result,
            ).run()

            1 -> {
                val setup = context as BarsSetup
                val statusBarStyle = state as BarStyle
                val navigationBarStyle = callback as BarStyle
                val activity = result as UCropActivity
                val view = extra as View
                val window = activity.window
                // Each bar's dark flag comes from its own style's detectDarkMode applied to the
                // view's resources, so the status and navigation bars can get different flags.
                val statusBarIsDark = statusBarStyle.detectDarkMode.invoke(view.resources) as Boolean
                setup.setUp(
                    statusBarStyle,
                    navigationBarStyle,
                    window,
                    view,
                    statusBarIsDark,
                    navigationBarStyle.detectDarkMode.invoke(view.resources) as Boolean,
                )
            }

            2 -> {
                val label = state as String
                val block = callback as Function0<*>
                @Suppress("UNCHECKED_CAST")
                val liveData = result as MutableLiveData<Any?>
                val completer = extra as CallbackToFutureAdapter.Completer<Any?>
                // The tracing flag is read once so beginSection and endSection stay paired even if
                // tracing is switched on while the block runs.
                val traceEnabled = androidx.tracing.Trace.isEnabled()
                try {
                    if (traceEnabled) {
                        Trace.beginSection(Diagnostics.sectionName(label))
                    }
                    // Any Throwable from the block is caught here and reported as FAILURE to both
                    // LiveData and completer instead of escaping run(); the outer finally only
                    // closes the trace section.
                    try {
                        block.invoke()
                        val success = Operation.SUCCESS
                        // postValue delivers on the main thread later, while completer.set
                        // finishes the future at once, so a future listener may see success before
                        // a LiveData observer.
                        liveData.postValue(success)
                        completer.set(success)
                    } catch (error: Throwable) {
                        liveData.postValue(Operation.State.FAILURE(error))
                        completer.setException(error)
                    }
                } finally {
                    if (traceEnabled) {
                        Trace.endSection()
                    }
                }
            }

            else -> {
                val appContext = context as Context?
                val options = state as CoreOptions
                val appName = callback as String
                @Suppress("UNCHECKED_CAST")
                val source = result as TaskCompletionSource<Any?>
                val plugin = extra as CorePlugin
                try {
                    // A null context is thrown here and caught below, so it reaches the caller
                    // through the task source rather than escaping run().
                    if (appContext == null) {
                        throw IllegalStateException("FlutterFirebaseCorePlugin is not attached to an engine")
                    }
                    val apiKey = options.apiKey
                    // These checks reject both null and empty strings; the
                    // IllegalArgumentException from require also ends in source.setException.
                    require(!apiKey.isNullOrEmpty()) { "ApiKey must be set." }
                    val appId = options.appId
                    require(!appId.isNullOrEmpty()) { "ApplicationId must be set." }
                    val appOptions = FirebaseOptions.Builder()
                        .setApplicationId(appId)
                        .setApiKey(apiKey)
                        .setDatabaseUrl(options.databaseUrl)
                        .setGaTrackingId(options.trackingId)
                        .setGcmSenderId(options.messagingSenderId)
                        .setStorageBucket(options.storageBucket)
                        .setProjectId(options.projectId)
                        .build()
                    // Looper.prepare() fails when the thread already has a looper.
                    try {
                        Looper.prepare()
                    } catch (error: Exception) {
                    }
                    val authDomain = options.authDomain
                    if (authDomain != null) {
                        // The auth domain is stored under the same app name that initializeApp
                        // receives, so a lookup by that name finds it.
                        FlutterFirebasePlugin.customAuthDomain[appName] = authDomain
                    }
                    val app = FirebaseApp.initializeApp(appContext, appOptions, appName)
                    val appSource = TaskCompletionSource<Map<String, Any?>>()
                    // Converting the app to a map runs on the shared cached pool while this thread
                    // blocks in Tasks.await; a failed conversion is rethrown by await and handled
                    // by the catch below.
                    FlutterFirebasePlugin.cachedThreadPool.execute(AppToMapTask(app, appSource, plugin))
                    source.setResult(Tasks.await(appSource.task))
                } catch (error: Exception) {
                    // Each Exception, from a missing context to an initialization error, completes
                    // the source exceptionally, so its task does not stay pending.
                    source.setException(error)
                }
            }
        }
    }
}
