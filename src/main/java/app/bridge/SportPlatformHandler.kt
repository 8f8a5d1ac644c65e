/*
 * Serves several Flutter method channels from one class, with kind choosing the branch. Kind 0
 * manages a silent unread-count notification. Kind 1 handles crash-diagnostics calls, 2 reports
 * thermal state and battery temperature, and 3 schedules or cancels the periodic
 * HealthBackgroundWorker. Kind 4 asks the install referrer client with a five-second deadline, and
 * any other kind handles phone step counting. Replies go back through the given
 * MethodChannel.Result, either directly or by passing it to a task or coroutine. The class also
 * acts as a SQLite open-helper factory.
 */
package app.bridge

import ai.mesto.mesto_sport.HealthBackgroundWorker
import ai.mesto.sport.R
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.android.installreferrer.api.InstallReferrerClient
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.concurrent.TimeUnit

// kind выбирает, какой канал обслуживает этот обработчик.
class SportPlatformHandler(val appContext: Context, val kind: Int) : MethodChannel.MethodCallHandler, SupportSQLiteOpenHelper.Factory {

    /**
     * Wraps the framework factory and rebuilds the configuration with the same name and callback,
     * with the no-backup directory and data loss on recovery both switched on. A null or empty
     * name is rejected.
     */
    override fun create(config: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val name = config.name
        val configuration = config.callback
        if (name.isNullOrEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration(appContext, name, configuration, true, true))
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                when (call.method) {
                    "set" -> {
                        // Missing or non-numeric arguments become 0 and negatives are clamped to
                        // 0, so both -3 and a string take the clearing path below.
                        val count = (call.arguments as? Number)?.toInt()?.coerceAtLeast(0) ?: 0
                        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Clearing happens before the permission check, so old notifications are
                        // removed even when notifications are disabled.
                        if (count == 0) {
                            // Снимаем сводное уведомление и все уведомления с префиксом sport-unread:.
                            nm.cancel(736021)
                            for (n in nm.activeNotifications) {
                                val tag = n.tag ?: continue
                                if (tag.startsWith("sport-unread:")) nm.cancel(n.tag, n.id)
                            }
                            result.success(null)
                            return
                        }

                        // When notifications are off, a positive count is dropped and still
                        // answered with success.
                        if (!NotificationManagerCompat.from(appContext).areNotificationsEnabled()) {
                            result.success(null)
                            return
                        }

                        val title = appContext.getString(R.string.unread_notifications_title)
                        // IMPORTANCE_LOW with no sound and a badge keeps the count quiet; the same
                        // channel id is passed on every call.
                        val channel = NotificationChannel("sport_unread", title, NotificationManager.IMPORTANCE_LOW)
                        channel.setShowBadge(true)
                        channel.setSound(null, null)
                        nm.createNotificationChannel(channel)
                        val launchIntent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
                        // SINGLE_TOP with CLEAR_TOP brings the existing app activity forward
                        // instead of stacking a new one.
                        launchIntent?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // If the package has no launch intent, the notification is posted without
                        // a tap action.
                        val contentIntent = launchIntent?.let {
                            // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent
                            // with the same request code. FLAG_IMMUTABLE provides the mutability
                            // flag that Android 12 and later demand.
                            PendingIntent.getActivity(
                                appContext,
                                736021,
                                it,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                            )
                        }
                        val builder = NotificationCompat.Builder(appContext, "sport_unread")
                        builder.setSmallIcon(R.drawable.ic_unread_notification)
                        builder.setContentTitle(appContext.getString(R.string.unread_notifications_title))
                        builder.setContentText(appContext.getString(R.string.unread_notifications_count, count))
                        // Feeds launchers that show numbers, so 7 unread shows as 7 on the badge.
                        builder.setNumber(count)
                        builder.setOnlyAlertOnce(true)
                        builder.setSilent(true)
                        builder.setContentIntent(contentIntent)
                        // Tapping does not dismiss it; only a later call with count 0 cancels it.
                        builder.setAutoCancel(false)
                        val notification = builder.build()
                        try {
                            // Reusing the fixed id replaces the earlier summary instead of adding
                            // another one.
                            nm.notify(736021, notification)
                            result.success(null)
                        } catch (e: SecurityException) {
                            result.error("permission", e.message, null)
                        }
                    }
                    "clearChat" -> {
                        // The argument is turned into text inside the prefix, so chat 42 matches
                        // tags starting with "sport-unread:chat:42:". The trailing colon keeps 42
                        // from also matching 420.
                        val chatId = call.arguments
                        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val prefix = "sport-unread:chat:$chatId:"
                        for (n in nm.activeNotifications) {
                            val tag = n.tag ?: continue
                            if (tag.startsWith(prefix)) nm.cancel(n.tag, n.id)
                        }
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            1 -> {
                when (call.method) {
                    "ack" -> {
                        // Запоминаем самую позднюю подтверждённую отметку времени.
                        val timestamps = (call.arguments as? List<*>)?.mapNotNull { (it as? String)?.toLongOrNull() }
                        // Entries that are not strings or not numbers are skipped, so
                        // ["100","abc","250"] gives 250. An empty or missing list leaves the
                        // stored value as it is.
                        val latest = (timestamps ?: emptyList()).maxOrNull()
                        if (latest != null) {
                            val prefs = appContext.getSharedPreferences("crash_diagnostics", Context.MODE_PRIVATE)
                            // The stored value only moves forward, so an older acknowledgement
                            // that arrives late cannot roll it back.
                            if (latest > prefs.getLong("last_acked_timestamp", 0L)) {
                                prefs.edit().putLong("last_acked_timestamp", latest).apply()
                            }
                        }
                        result.success(null)
                    }
                    "crashForTest" -> ExitInfoReader.mainHandler.post(TestCrash(0))
                    "pending" -> ExitInfoReader.executor.execute(PendingCrashReports(0, appContext, result))
                    else -> result.notImplemented()
                }
            }
            2 -> {
                if (call.method != "read") {
                    result.notImplemented()
                } else {
                    // Insertion order keeps status, state and battery_c in that sequence. Values
                    // that can't be read leave their keys out rather than setting them to null.
                    val map = LinkedHashMap<String, Any>()
                    // currentThermalStatus exists from API 29; older devices can report only
                    // battery_c.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val power = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                        val status = power.currentThermalStatus
                        map["status"] = status
                        // Platform levels 1 and 2 both map to "fair", and 4 and above, meaning
                        // critical, emergency and shutdown, all become "critical".
                        map["state"] = when (status) {
                            0 -> "nominal"
                            1, 2 -> "fair"
                            3 -> "serious"
                            else -> "critical"
                        }
                    }
                    // Passing a null receiver for the sticky battery broadcast returns its last
                    // Intent without subscribing to it.
                    val battery = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                    // Int.MIN_VALUE marks a missing extra, so devices without the reading leave
                    // battery_c out.
                    val temperature = battery?.getIntExtra("temperature", Int.MIN_VALUE)
                    // For example, a reported 253 becomes 25.3.
                    if (temperature != null && temperature != Int.MIN_VALUE) {
                        // Температура батареи приходит в десятых долях градуса.
                        map["battery_c"] = temperature / 10.0
                    }
                    result.success(map)
                }
            }
            3 -> {
                when (call.method) {
                    "schedule" -> {
                        // Уникальная периодическая работа: интервал и flex по 60 минут.
                        val builder = PeriodicWorkRequest.Builder(HealthBackgroundWorker::class.java, 60, TimeUnit.MINUTES, 60, TimeUnit.MINUTES)
                        // Because the flex equals the 60-minute interval, each run may fall
                        // anywhere within its hour.
                        val request = builder.build()
                        val workManager = WorkManager.getInstance(appContext)
                        // KEEP leaves an already-enqueued schedule as it is, so repeated schedule
                        // calls don't restart the period.
                        workManager.enqueueUniquePeriodicWork("mesto-sport-health-sync", ExistingPeriodicWorkPolicy.KEEP, request)
                        Log.i("health-bg", "расписание фонового синка поставлено: раз в 60 мин")
                        result.success(true)
                    }
                    "cancel" -> {
                        // Отмена уникальной работы по имени.
                        WorkManager.getInstance(appContext).cancelUniqueWork("mesto-sport-health-sync")
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            }
            4 -> {
                if (call.method != "get") {
                    result.notImplemented()
                } else {
                    // Ответ уходит один раз: либо от клиента, либо по таймауту через 5 с.
                    val handler = Handler(Looper.getMainLooper())
                    val client = InstallReferrerClient.newBuilder(appContext).build()
                    // These Ref holders let the timeout task, the connection listener and the
                    // failure path share one flag and one Runnable reference.
                    val replied = Ref.BooleanRef()
                    val timeout = Ref.ObjectRef<Runnable>()
                    val onTimeout = DeferredTask(handler, replied, timeout, client, result, 0)
                    // The task is stored only after it is built, because DeferredTask takes the
                    // holder before the task itself exists.
                    timeout.element = onTimeout
                    handler.postDelayed(onTimeout, 5000L)
                    try {
                        client.startConnection(ConnectionListener(client, handler, replied, timeout, result, 0))
                    } catch (e: Exception) {
                        val map = Collections.singletonMap("available", false)
                        ServiceUnbindTask(handler, client, map, replied, timeout, result).run()
                    }
                }
            }
            else -> {
                when (call.method) {
                    "isAvailable" -> {
                        val sensors = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                        // True only when the device has a step-counter sensor; no permission is
                        // checked here.
                        result.success(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null)
                    }
                    "reset" -> {
                        // clear wipes every key in phone_steps. apply writes asynchronously, so
                        // the reply does not wait for the disk.
                        appContext.getSharedPreferences("phone_steps", Context.MODE_PRIVATE).edit().clear().apply()
                        result.success(null)
                    }
                    "record" -> {
                        // Each call creates a fresh main-thread scope and hands result to
                        // recordPhoneSteps.
                        CoroutineScope(Dispatchers.Main).launch {
                            recordPhoneSteps(result, appContext)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
