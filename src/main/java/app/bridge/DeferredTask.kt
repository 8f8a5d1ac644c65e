package app.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.view.View
import androidx.lifecycle.c0_2
import blocking.TaskWaiter
import checks.Requirements
import com.yalantis.ucrop.UCropActivity
import diagnostics.Diagnostics
import edgetoedge.BarStyle
import edgetoedge.BarsSetup
import firebaseapp.AppInstance
import firebaseapp.AppOptions
import firebasecore.AppToMapTask
import firebasecore.CoreOptions
import firebasecore.CorePlugin
import futures.ResultCompleter
import installreferrer.ReferrerClient
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import java.util.Collections
import kotlin.jvm.internal.Ref
import referrer.ReferrerReplies
import tasks.CompletionSource
import work.OperationFailure
import work.Operations

/**
 * All fields are untyped and kind decides how they are cast. Passing fields in the wrong roles
 * throws ClassCastException when the task runs.
 */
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
            // Replies to the referrer call with a map whose "available" entry is false.
            0 -> ReferrerReplies.finish(
                context as Handler,
                result as ReferrerClient,
                Collections.singletonMap("available", false),
                state as Ref.BooleanRef,
                callback as Ref.ObjectRef<*>,
                extra as MethodChannel.Result,
            )

            1 -> {
                val setup = context as BarsSetup
                val statusBarStyle = state as BarStyle
                val navigationBarStyle = callback as BarStyle
                val activity = result as UCropActivity
                val view = extra as View
                val window = activity.window
                // Dark mode for each bar is read from the view's resources when the task runs, not
                // when it is created.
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
                val liveData = result as c0_2<Any?>
                val completer = extra as ResultCompleter
                // The flag is read once, so endSection runs only if beginSection did and the trace
                // sections stay balanced.
                val traceEnabled = Diagnostics.isTraceEnabled()
                try {
                    if (traceEnabled) {
                        Trace.beginSection(Diagnostics.sectionName(label))
                    }
                    try {
                        // Any Throwable from the block is caught. Both liveData and the completer
                        // then get the failure; on success both get the same value.
                        block.invoke()
                        val success = Operations.SUCCESS
                        liveData.h(success)
                        completer.set(success)
                    } catch (error: Throwable) {
                        liveData.h(OperationFailure(error))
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
                val source = result as CompletionSource
                val plugin = extra as CorePlugin
                try {
                    // A missing context reaches the caller through the source as an exception; it
                    // is not thrown from run.
                    if (appContext == null) {
                        throw IllegalStateException("FlutterFirebaseCorePlugin is not attached to an engine")
                    }
                    val apiKey = options.apiKey
                    Requirements.requireNotEmpty(apiKey, "ApiKey must be set.")
                    val appId = options.appId
                    Requirements.requireNotEmpty(appId, "ApplicationId must be set.")
                    val appOptions = AppOptions(
                        appId,
                        apiKey,
                        options.databaseUrl,
                        options.trackingId,
                        options.messagingSenderId,
                        options.storageBucket,
                        null,
                        options.projectId,
                    )
                    // Looper.prepare() fails when the thread already has a looper.
                    try {
                        Looper.prepare()
                    } catch (error: Exception) {
                    }
                    val authDomain = options.authDomain
                    if (authDomain != null) {
                        // The custom auth domain is recorded under the app name before the app is
                        // initialized.
                        FlutterFirebasePlugin.customAuthDomain[appName] = authDomain
                    }
                    val app = AppInstance.initialize(appContext, appOptions, appName)
                    val appSource = CompletionSource()
                    FlutterFirebasePlugin.cachedThreadPool.execute(AppToMapTask(app, appSource, plugin))
                    // The map conversion runs on the shared pool while this thread blocks until it
                    // finishes. Its failure lands in the source.
                    source.setResult(TaskWaiter.await(appSource.task))
                } catch (error: Exception) {
                    source.setException(error)
                }
            }
        }
    }
}
