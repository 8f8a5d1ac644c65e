package app.bridge

import ai.mesto.mesto_sport.HealthBackgroundWorker
import ai.mesto.sport.R
import android.app.Notification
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
import b8.a1_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reply.ReplyOnce
import java.util.Collections

// kind выбирает, какой канал обслуживает этот обработчик.
class SportPlatformHandler(val appContext: Context, val kind: Int) : se.o_2, s5.b_2 {

    override fun g(config: s5.a_2): s5.c_2 {
        val name = config.d as String?
        val configuration = config.e as a1_2
        if (name.isNullOrEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return t5.h_2(appContext, name, configuration, true, true)
    }

    override fun onMethodCall(call: se.n_2, result: se.p_2) {
        when (kind) {
            0 -> {
                when (call.a) {
                    "set" -> {
                        val count = (call.b as? Number)?.toInt()?.coerceAtLeast(0) ?: 0
                        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (count == 0) {
                            // Снимаем сводное уведомление и все уведомления с префиксом sport-unread:.
                            nm.cancel(736021)
                            for (n in nm.activeNotifications) {
                                val tag = n.tag ?: continue
                                if (tag.startsWith("sport-unread:")) nm.cancel(n.tag, n.id)
                            }
                            result.a(null)
                            return
                        }

                        if (!y.k(appContext).a.areNotificationsEnabled()) {
                            result.a(null)
                            return
                        }

                        val title = appContext.getString(R.string.unread_notifications_title)
                        val channel = NotificationChannel("sport_unread", title, NotificationManager.IMPORTANCE_LOW)
                        channel.setShowBadge(true)
                        channel.setSound(null, null)
                        nm.createNotificationChannel(channel)
                        val launchIntent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
                        launchIntent?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        val contentIntent = launchIntent?.let {
                            PendingIntent.getActivity(
                                appContext,
                                736021,
                                it,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                            )
                        }
                        val builder = y.j_2(appContext, "sport_unread")
                        builder.s.icon = R.drawable.ic_unread_notification
                        builder.e = y.j_2.b(appContext.getString(R.string.unread_notifications_title))
                        builder.f = y.j_2.b(appContext.getString(R.string.unread_notifications_count, count))
                        builder.i = count
                        builder.c(Notification.FLAG_ONLY_ALERT_ONCE, true)
                        builder.t = true
                        builder.g = contentIntent
                        builder.c(Notification.FLAG_AUTO_CANCEL, false)
                        val notification = builder.a()
                        try {
                            nm.notify(736021, notification)
                            result.a(null)
                        } catch (e: SecurityException) {
                            result.b("permission", e.message, null)
                        }
                    }
                    "clearChat" -> {
                        val chatId = call.b
                        val nm = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val prefix = "sport-unread:chat:$chatId:"
                        for (n in nm.activeNotifications) {
                            val tag = n.tag ?: continue
                            if (tag.startsWith(prefix)) nm.cancel(n.tag, n.id)
                        }
                        result.a(null)
                    }
                    else -> result.d()
                }
            }
            1 -> {
                when (call.a) {
                    "ack" -> {
                        // Запоминаем самую позднюю подтверждённую отметку времени.
                        val timestamps = (call.b as? List<*>)?.mapNotNull { (it as? String)?.toLongOrNull() }
                        val latest = (timestamps ?: emptyList()).maxOrNull()
                        if (latest != null) {
                            val prefs = appContext.getSharedPreferences("crash_diagnostics", Context.MODE_PRIVATE)
                            if (latest > prefs.getLong("last_acked_timestamp", 0L)) {
                                prefs.edit().putLong("last_acked_timestamp", latest).apply()
                            }
                        }
                        result.a(null)
                    }
                    "crashForTest" -> BridgeExecutors.handler.post(TestCrash(0))
                    "pending" -> BridgeExecutors.executor.execute(PendingCrashReports(0, appContext, result))
                    else -> result.d()
                }
            }
            2 -> {
                if (call.a != "read") {
                    result.d()
                } else {
                    val map = LinkedHashMap<String, Any>()
                    if (Build.VERSION.SDK_INT >= 29) {
                        val power = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                        val status = power.currentThermalStatus
                        map["status"] = status
                        map["state"] = when (status) {
                            0 -> "nominal"
                            1, 2 -> "fair"
                            3 -> "serious"
                            else -> "critical"
                        }
                    }
                    val battery = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                    val temperature = battery?.getIntExtra("temperature", Int.MIN_VALUE)
                    if (temperature != null && temperature != Int.MIN_VALUE) {
                        // Температура батареи приходит в десятых долях градуса.
                        map["battery_c"] = temperature / 10.0
                    }
                    result.a(map)
                }
            }
            3 -> {
                when (call.a) {
                    "schedule" -> {
                        // Уникальная периодическая работа: интервал и flex по 60 минут.
                        val builder: id.r_2 = j6.v_2(HealthBackgroundWorker::class.java, 1)
                        val spec = builder.c as s6.p_2
                        spec.h = 3_600_000L
                        spec.i = 3_600_000L
                        val request = builder.c()
                        val workManager = k6.q.a(appContext)
                        k6.o_2(workManager, "mesto-sport-health-sync", 2, Collections.singletonList(request), 0).a()
                        Log.i("health-bg", "расписание фонового синка поставлено: раз в 60 мин")
                        result.a(true)
                    }
                    "cancel" -> {
                        // Отмена уникальной работы по имени.
                        val workManager = k6.q.a(appContext)
                        val tracer: j6.u_2 = workManager.b.m
                        val label = "CancelWorkByName_" + "mesto-sport-health-sync"
                        val executor = (workManager.d as s6.n_2).r as o5.t
                        a.a_2.I(tracer, label, executor, a6.h_2(13, workManager))
                        result.a(true)
                    }
                    else -> result.d()
                }
            }
            4 -> {
                if (call.a != "get") {
                    result.d()
                } else {
                    // Ответ уходит один раз: либо от клиента, либо по таймауту через 5 с.
                    val handler = Handler(Looper.getMainLooper())
                    val client = h2.c_2(appContext)
                    val replied = Ref.BooleanRef()
                    val timeout = Ref.ObjectRef<Runnable>()
                    val onTimeout = ReplyTimeout(handler, replied, timeout, client, result, 0)
                    timeout.element = onTimeout
                    handler.postDelayed(onTimeout, 5000L)
                    try {
                        client.e(ConnectionListener(client, handler, replied, timeout, result, 0))
                    } catch (e: Exception) {
                        val map = Collections.singletonMap("available", false)
                        ReplyOnce.send(handler, client, map, replied, timeout, result)
                    }
                }
            }
            else -> {
                when (call.a) {
                    "isAvailable" -> {
                        val sensors = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                        result.a(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null)
                    }
                    "reset" -> {
                        appContext.getSharedPreferences("phone_steps", Context.MODE_PRIVATE).edit().clear().apply()
                        result.a(null)
                    }
                    "record" -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            recordPhoneSteps(result, appContext)
                        }
                    }
                    else -> result.d()
                }
            }
        }
    }
}
