/*
 * Wires every platform channel when the Flutter engine is configured. Six channels share
 * SportPlatformHandler, utc_steps gets its own coroutine handler and three more share
 * MethodCallRouter; then the billing plugin is added and the notification channel is created. Each
 * shared handler picks its behaviour by kind, which is the channel name's index in its list.
 */
package ai.mesto.mesto_sport

import ai.mesto.sport.R
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import app.billing.BillingPlugin
import app.bridge.MethodCallRouter
import app.bridge.ScopedCallHandler
import app.bridge.SportPlatformHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app's start: registers every channel of the Dart side and the foreground-message channel. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // Order matters here, because the index becomes kind: unread_badge is 0 and phone_steps is
        // 5, so reordering the list changes which branch each channel reaches.
        listOf("unread_badge", "crash_diagnostics", "thermal", "health_background", "install_referrer", "phone_steps")
            .forEachIndexed { kind, name -> MethodChannel(messenger, "ai.mesto.sport/$name").setMethodCallHandler(SportPlatformHandler(applicationContext, kind)) }
        MethodChannel(messenger, "ai.mesto.sport/utc_steps")
            .setMethodCallHandler(ScopedCallHandler(0, CoroutineScope(SupervisorJob() + Dispatchers.IO), applicationContext))
        listOf("health_connect", "instagram_story", "foreground_push")
            .forEachIndexed { kind, name -> MethodChannel(messenger, "ai.mesto.sport/$name").setMethodCallHandler(MethodCallRouter(this, kind)) }
        flutterEngine.plugins.add(BillingPlugin())
        val channel = NotificationChannel("sport_messages", getString(R.string.messages_channel_name), NotificationManager.IMPORTANCE_HIGH)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }

    // The newest launch intent carries the payload that "initial" on foreground_push reads.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent() keeps returning the intent the activity was first started
        // with.
        setIntent(intent)
    }
}
