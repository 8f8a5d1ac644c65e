/*
 * Covers five channels through DartSide: unread_badge notifications, crash_diagnostics built from
 * ApplicationExitInfo, thermal status with battery temperature, health_background scheduling in
 * WorkManager, and install_referrer binding to the store's referrer service. Each test primes
 * Robolectric shadows for the notification manager, activity manager, power manager, package
 * manager or bound services. It then makes calls and checks both the answers and the system state
 * left behind. Some handlers reply asynchronously, so the helpers drain an executor or the main
 * looper before reading answers.
 */
package app.bridge

import ai.mesto.mesto_sport.MainActivity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder
import testing.DartSide
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SportPlatformHandlerTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!.dartExecutor
    private fun call(ch: String, m: String, a: Any? = null) = DartSide.call(dart, "ai.mesto.sport/$ch", m, a)

    @Test fun unreadBadgeSetClearChatAndNotificationsOff() {
        val nm = ctx.getSystemService(NotificationManager::class.java)!!
        // One plain notification is posted under three tags, two of them shaped like per-chat
        // unread tags.
        val other = Notification.Builder(ctx, "x").setSmallIcon(1).build()
        listOf("sport-unread:chat:42:1", "sport-unread:chat:7:1", "other").forEach { nm.notify(it, 1, other) }
        val set = call("unread_badge", "set", 3)
        val badge = shadowOf(nm).getNotification(736021)
        assertTrue(set.answered); assertNull(set.value)
        // set posts the badge on the sport_unread channel with the count as its number, and
        // answers null.
        assertEquals("sport_unread", badge.channelId); assertEquals(3, badge.number)
        call("unread_badge", "clearChat", "42")
        // clearChat 42 removes only that chat's notification; the null tag is the untagged badge.
        assertEquals(setOf("sport-unread:chat:7:1", "other", null), nm.activeNotifications.map { it.tag }.toSet())
        call("unread_badge", "set", 0)
        // A count of 0 removes the badge and the remaining chat notification, leaving only
        // unrelated tags.
        assertEquals(listOf("other"), nm.activeNotifications.map { it.tag })
        shadowOf(nm).setNotificationsEnabled(false)
        assertTrue(call("unread_badge", "set", 3).answered)
        // With notifications disabled, set still answers but posts no badge.
        assertEquals(1, nm.activeNotifications.size)
    }

    /**
     * Records an exit with a 400-character description; a trace is attached only when one is
     * given.
     */
    private fun exit(reason: Int, ts: Long, importance: Int = 100, trace: String? = null) =
        shadowOf(ctx.getSystemService(ActivityManager::class.java)!!).addApplicationExitInfo(
            ApplicationExitInfoBuilder.newBuilder().setReason(reason).setTimestamp(ts).setImportance(importance)
                .setTraceInputStream(trace?.byteInputStream()).setDescription("d".repeat(400)).build())

    private fun pending(): List<Map<*, *>> {
        val answer = call("crash_diagnostics", "pending")
        // Waits on an empty task submitted to ExitInfoReader.executor, then drains the main
        // looper, so the background read and its posted reply have run before the answer is read.
        ExitInfoReader.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Ids are the timestamps as strings, and sorting them keeps the expectations in time
        // order.
        @Suppress("UNCHECKED_CAST") return (answer.value as List<Map<*, *>>).sortedBy { it["id"] as String }
    }

    @Test fun crashDiagnosticsKindsAckAndTestCrash() {
        exit(ApplicationExitInfo.REASON_CRASH, 1000)
        exit(ApplicationExitInfo.REASON_ANR, 2000, trace = "main thread blocked")
        exit(ApplicationExitInfo.REASON_LOW_MEMORY, 3000)
        exit(ApplicationExitInfo.REASON_LOW_MEMORY, 4000, importance = 400)
        exit(ApplicationExitInfo.REASON_EXIT_SELF, 5000)
        val all = pending()
        // Crash, ANR and low memory at importance 100 are reported; low memory at importance 400
        // and a self exit are not.
        assertEquals(listOf("crash", "anr", "low_memory"), all.map { it["kind"] })
        // Only the ANR entry carries its trace text as detail.
        assertEquals(listOf(null, "main thread blocked", null), all.map { it["detail"] })
        // The 400-character description comes back cut to 300.
        assertEquals(300, ((all[0]["summary"] as Map<*, *>)["description"] as String).length)
        call("crash_diagnostics", "ack", listOf("2000"))
        call("crash_diagnostics", "ack", listOf("1000"))
        // Acks by id in any order remove those entries, leaving only the remaining one.
        assertEquals(listOf("3000"), pending().map { it["id"] })
        call("crash_diagnostics", "crashForTest")
        // crashForTest makes the main looper throw when it is next run.
        assertThrows(RuntimeException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test fun thermalReadsPowerAndBattery() {
        // Status 0 reads as nominal, and battery_c is absent without a battery broadcast.
        assertEquals(mapOf("status" to 0, "state" to "nominal"), call("thermal", "read").value)
        shadowOf(ctx.getSystemService(PowerManager::class.java)!!).setCurrentThermalStatus(2)
        // The sticky battery extra is in tenths of a degree: 372 becomes 37.2, and status 2 reads
        // as fair.
        ctx.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 372))
        assertEquals(mapOf("status" to 2, "state" to "fair", "battery_c" to 37.2), call("thermal", "read").value)
    }

    @Test fun backgroundSyncScheduleAndCancel() {
        // SynchronousExecutor makes WorkManager run its internal work on the calling thread, so
        // the states below are settled when read.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val infos = { WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("mesto-sport-health-sync").get() }
        assertEquals(true, call("health_background", "schedule").value)
        val first = infos().single()
        assertTrue(first.state in setOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
        // The work repeats every hour (3_600_000 ms).
        assertEquals(3_600_000L, first.periodicityInfo!!.repeatIntervalMillis)
        call("health_background", "schedule")
        // Scheduling again keeps the same work id rather than enqueueing a replacement.
        assertEquals(first.id, infos().single().id)
        assertEquals(true, call("health_background", "cancel").value)
        // Cancelling leaves the unique work record in the CANCELLED state.
        assertEquals(WorkInfo.State.CANCELLED, infos().single().state)
    }

    /**
     * Every reply is collected, so a handler that answered twice would show two elements.
     */
    private fun referrer(): MutableList<Any?> {
        val answers = mutableListOf<Any?>()
        MethodChannel(dart, "ai.mesto.sport/install_referrer").invokeMethod("get", null, object : MethodChannel.Result {
            override fun success(result: Any?) { answers.add(result) }
            override fun error(c: String, m: String?, d: Any?) { answers.add(c) }
            override fun notImplemented() { answers.add("notImplemented") }
        })
        // Six seconds of fake time lets anything the handler schedules within that span run before
        // answers are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        return answers
    }

    @Test fun installReferrerAnswersOnce() {
        // With no store package installed, the only answer is available false.
        assertEquals(listOf(mapOf("available" to false)), referrer())
        val store = "com.android.vending"
        val component = ComponentName(store, "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component)
        val pm = shadowOf(ctx.packageManager)
        // Installs the store package and makes the bind intent resolve to its referrer service.
        pm.installPackage(PackageInfo().apply { packageName = store; versionCode = 90_000_000 })
        @Suppress("DEPRECATION")
        pm.addResolveInfoForIntent(intent, ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = store; name = component.className } })
        val service = object : IGetInstallReferrerService.Stub() {
            // Registers this stub as the local object for the interface descriptor, so an
            // in-process caller gets it directly.
            init { attachInterface(this, IGetInstallReferrerService::class.java.name) }
            override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", "utm_source=club"); putLong("install_begin_timestamp_seconds", 77) }
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, component, service)
        val answer = referrer().single() as Map<*, *>
        // The referrer string passes through, and install_begin_timestamp_seconds arrives as
        // install_begin_ts.
        assertEquals(listOf(true, "utm_source=club", 77L), listOf(answer["available"], answer["referrer"], answer["install_begin_ts"]))
        // Once it has answered, the handler unbinds the service exactly once.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).unboundServiceConnections.size)
    }
}
