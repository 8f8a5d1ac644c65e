/*
 * Robolectric tests for ActionRouter, whose integer kind picks what it does: set sensor sampling
 * periods from method calls, dispatch player and stats events, convert seek times to sample
 * positions, construct objects, or forward map, location, network, crypto and compass callbacks.
 * Each test checks the resulting state of fakes.
 */
package app.bridge

import analytics.*
import android.hardware.*
import android.os.*
import animation.CameraAnimatorImpl
import captions.CaptionGroup
import com.mapbox.common.location.GoogleDeviceLocationProvider
import com.mapbox.common.module.MapboxHttpClient
import com.mapbox.maps.*
import com.mapbox.maps.debugoptions.DebugOptionsController
import com.mapbox.maps.mapbox_maps.a_2
import com.mapbox.maps.mapbox_maps.pigeons._ViewportMessenger
import compass.*
import engine.*
import extractor.StreamMetadata
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.lang.reflect.Proxy
import java.security.KeyPairGenerator
import java.security.Signature
import loading.LoadInfo
import mapevents.CameraEventSink
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import player.*
import reply.ReplySink
import sensors.*
import source.LoadData
import testing.DartSide

/**
 * Its initializer sets built, so false shows an instance was made without running the constructor.
 */
class Built { val built = true }

@RunWith(RobolectricTestRunner::class)
class ActionRouterTest {
    @Test fun sensorPeriods() {
        val sm = getApplication().getSystemService(SensorManager::class.java)!!
        val accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER); val gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        val listener = object : SensorEventListener {
            override fun onSensorChanged(e: SensorEvent) {}; override fun onAccuracyChanged(s: Sensor, a: Int) {}
        }
        sm.registerListener(listener, gyro, 3)
        // live carries the listener; idle has none.
        val live = SensorStreamHandler(sm, accel, 3).apply { sensorEventListener = listener }
        val idle = SensorStreamHandler(sm, gyro, 3)
        val dart = DartExecutor()
        MethodChannel(dart, "s").setMethodCallHandler(
            ActionRouter(1, SensorsPlugin().apply { accelerometerStreamHandler = live; barometerStreamHandler = idle }))

        assertTrue(DartSide.call(dart, "s", "setAccelerationSamplingPeriod", 20000).answered)
        assertEquals(20000, live.samplingPeriod)
        // After the change the listener is on accel only; its earlier gyro registration is gone
        // too.
        assertTrue(shadowOf(sm).hasListener(listener, accel))
        assertFalse(shadowOf(sm).hasListener(listener, gyro))
        DartSide.call(dart, "s", "setBarometerSamplingPeriod", 5000)
        assertEquals(5000, idle.samplingPeriod)
        // Still one listener: without a live listener the barometer change only stores the period.
        assertEquals(1, shadowOf(sm).listeners.size)
        // Unknown methods get the not-implemented answer.
        assertTrue(DartSide.call(dart, "s", "setLightSamplingPeriod", 1).notImplemented)
    }

    @Test fun playerEvents() {
        val calls = ArrayList<Any>()
        // Records each call's method name with its first argument; returning null suits the void
        // methods.
        val l = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerListener::class.java)) { _, m, a ->
            calls += m.name to a[0]; null
        }
        val info = MediaInfo(); val audio = AudioSettings(); val group = CaptionGroup(); val speed = PlaybackSpeed()
        val host = PlayerEngine.Host(MediaInfo())
        // Kinds 1 to 6 each reach one PlayerListener method; the speed event passes its kind last.
        val events = listOf(ActionRouter(1, info), ActionRouter(2, audio), ActionRouter(3, group),
            ActionRouter(4, PlayerEngine(host)), ActionRouter(EventStamp(), speed, 5), ActionRouter(6, listOf("c")))
        host.mediaInfo = info // kind 4 reads it at dispatch
        events.forEach { it.dispatch(l) }
        assertEquals(listOf("onMediaInfoChanged" to info, "onAudioSettingsChanged" to audio, "onCaptionGroup" to group,
            "onMediaInfoChanged" to info, "onSpeedChanged" to speed, "onCaptions" to listOf("c")), calls)

        val t = StatsTracker(); val size = FrameSize()
        ActionRouter(8, size).dispatch(t)
        // Dispatching DecoderStats(2, 3) twice adds up: 2 + 2 = 4 dropped and 3 + 3 = 6 skipped
        // buffers.
        ActionRouter(9, DecoderStats(2, 3)).apply { dispatch(t); dispatch(t) }
        ActionRouter(EventStamp(), LoadInfo(), LoadData(7), IOException(), false).dispatch(t)
        assertSame(size, t.frameSize)
        assertEquals(listOf(4, 6, 7), listOf(t.totalDroppedBuffers, t.totalSkippedBuffers, t.dataType))
    }

    @Test fun streamSeek() {
        // Converts microseconds to a sample index at 44100 per second, clamped to 0 through total
        // − 1.
        fun at(total: Long, us: Long) = ActionRouter(0, StreamMetadata(44100, total)).toTargetTime(us)
        // 500000 µs gives 0.5 × 44100 = 22050; 100 µs gives 4.41, truncated to 4; negative clamps
        // to 0; 60 s clamps to 999999.
        assertEquals(listOf(22050L, 4L, 0L, 999999L), listOf(500000L, 100L, -5000L, 60000000L).map { at(1000000, it) })
        assertEquals(0L, at(0, 500000))
    }

    @Test fun gsonConstructs() {
        // Kind 11 makes the object without calling a constructor; kind 3 calls the given declared
        // constructor.
        assertFalse((ActionRouter(11, Built::class.java).construct() as Built).built)
        assertTrue((ActionRouter(3, Built::class.java.getDeclaredConstructor()).construct() as Built).built)
    }

    @Test fun mapCallbacksForward() {
        var got: Any? = null
        ActionRouter(12, a_2 { got = it }).deliver("v"); assertEquals("v", got)
        // Kind 13 passes the viewport's result to the sink, so "m" comes back as "re:m".
        ActionRouter(13, _ViewportMessenger { "re:$it" }).bindViewport("m", ReplySink { got = it }); assertEquals("re:m", got)
        val e = Exception(); val gps = GoogleDeviceLocationProvider()
        ActionRouter(14, gps).onFailure(e); assertSame(e, gps.lastError)
        val cam = CameraChangedCoalesced(); val debug = DebugOptionsController()
        ActionRouter(16, CameraEventSink { got = it }).run(cam); ActionRouter(15, debug).run(cam)
        assertSame(cam, got); assertSame(cam, debug.lastCameraChanged)
        val err = MapLoadingError(); val o = NativeObserver(); val map = MapboxMap()
        ActionRouter(17, o).sendMapLoadingError(err); ActionRouter(18, map).sendMapLoadingError(err)
        assertSame(err, o.lastError); assertSame(err, map.lastError)
        val http = MapboxHttpClient(); ActionRouter(19, http).statusChanged(false); assertFalse(http.online)
        ActionRouter(20, { got = "done" }).run(); assertEquals("done", got)
        // A real EC key pair signs the single byte 1; sig is then left ready to verify that same
        // byte.
        val keys = KeyPairGenerator.getInstance("EC").genKeyPair(); val sig = Signature.getInstance("SHA256withECDSA")
        val signed = sig.run { initSign(keys.private); update(byteArrayOf(1)); sign() }
        sig.run { initVerify(keys.public); update(byteArrayOf(1)) }
        // Kind 22 gets the signature bytes wrapped and must report a successful verification.
        assertEquals(true, ActionRouter(22, sig).invoke(com.mapbox.common.crypto.Signature(signed)))
    }

    @Test fun compassClick() {
        val view = CompassView(getApplication())
        val map = MapboxMap(); val clicks = mutableListOf<Int>()
        val plugin = CompassPlugin().apply {
            mapCameraManager = map
            for (i in 1..2) clickListeners += OnCompassClickListener { clicks += i }
        }
        val click = ClickHandler(view, 2)
        // Clicked before a plugin is attached, which must neither throw nor change anything.
        click.onClick(view)
        view.plugin = plugin
        // Not clickable: the click is ignored, so the camera stays unset and no listener runs.
        plugin.settings.clickable = false; click.onClick(view)
        assertNull(map.camera); assertEquals(0, clicks.size)
        plugin.settings.clickable = true; click.onClick(view)
        // Without an animator the bearing is reset to 0 at once and listeners run in registration
        // order.
        assertEquals(0.0, map.camera.bearing, 0.0); assertEquals(listOf(1, 2), clicks)

        map.setCamera(CameraOptions.Builder().bearing(90.0).build())
        plugin.cameraAnimator = CameraAnimatorImpl(map)
        val start = SystemClock.uptimeMillis()
        click.onClick(view)
        // With an animator the reset is animated, so the bearing is unchanged right after the
        // click.
        assertEquals(90.0, map.camera.bearing, 0.0)
        shadowOf(Looper.getMainLooper()).idle()
        // Idling runs the animation to its end, and the clock check shows it lasted at least 300
        // ms.
        assertEquals(0.0, map.camera.bearing, 0.0)
        assertTrue(SystemClock.uptimeMillis() - start >= 300)
    }
}
