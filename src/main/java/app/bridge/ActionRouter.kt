/*
 * Routes many callback interfaces through one class. In methods with several branches, kind picks
 * the branch; target holds the object that each callback casts and forwards to. Whoever creates
 * the router must pair kind and target with the callback that will actually fire, because a
 * mismatch only fails with ClassCastException when that callback runs. Methods with a single
 * branch never read kind.
 */
package app.bridge

import analytics.EventStamp
import analytics.StatsTracker

import callbacks.FailureCallback
import callbacks.ValueCallback

import captions.CaptionGroup

import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.ObjectConstructor
import com.mapbox.bindgen.Expected
import com.mapbox.common.OfflineSwitchObserver
import com.mapbox.common.crypto.PublicKeyImpl
import com.mapbox.common.location.GoogleDeviceLocationProvider
import com.mapbox.common.module.MapboxHttpClient
import com.mapbox.maps.CameraChangedCoalesced
import com.mapbox.maps.CameraChangedCoalescedCallback
import com.mapbox.maps.MapController
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.MapLoadingErrorDelegate
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.MapboxMapRecorder
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.PerformanceStatistics
import com.mapbox.maps.PerformanceStatisticsCallback
import com.mapbox.maps.PlaybackFinished
import com.mapbox.maps.RenderFrameFinished
import com.mapbox.maps.RenderFrameFinishedCallback
import com.mapbox.maps.debugoptions.DebugOptionsController
import com.mapbox.maps.mapbox_maps.PerformanceStatisticsController
import com.mapbox.maps.mapbox_maps.pigeons._ViewportMessenger
import com.mapbox.maps.renderer.MapboxRenderer

import engine.DecoderStats
import engine.PlayerEngine

import extractor.StreamMetadata
import extractor.TimestampConverter

import java.io.IOException
import java.lang.reflect.Constructor
import java.security.Signature

import kotlinx.coroutines.CompletableDeferred

import loading.LoadInfo

import mapevents.CameraEventSink

import messaging.MessageReceiver
import messaging.MethodCallReceiver
import messaging.MethodInvocation
import messaging.MethodReply

import player.AudioSettings
import player.FrameSize
import player.MediaInfo
import player.PlaybackSpeed
import player.PlayerListener

import reply.ReplySink

import responses.ChannelResult

import sensors.SensorsPlugin

import source.LoadData

import util.ListenerEvent

class ActionRouter(
    val kind: Int,
    val target: Any?,
) : MethodCallReceiver, ListenerEvent, ObjectConstructor<Any>, Expected.Transformer<Any, Any>, FailureCallback,
    OfflineSwitchObserver, CameraChangedCoalescedCallback, MapLoadingErrorDelegate, PlaybackFinished,
    PerformanceStatisticsCallback, MessageReceiver, RenderFrameFinishedCallback, TimestampConverter,
    ValueCallback {

    // Failed-load event: only the load data is kept, handled by the default branch of dispatch.
    @Suppress("UNUSED_PARAMETER")
    constructor(
        eventTime: EventStamp,
        loadInfo: LoadInfo,
        loadData: LoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) : this(kind = 10, target = loadData)

    /**
     * Lets event-style callers pass a timestamp along with kind and target, and then discards the
     * timestamp.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        eventTime: EventStamp,
        target: Any?,
        kind: Int,
    ) : this(kind = kind, target = target)

    override fun deliver(value: Any?) {
        (target as com.mapbox.maps.mapbox_maps.a_2).invoke(value)
    }

    override fun bindViewport(message: Any?, reply: ReplySink) {
        _ViewportMessenger.Companion.a(target as _ViewportMessenger, message, reply)
    }

    /**
     * With kind 11, target is a Class and the instance is allocated without running any
     * constructor. Otherwise target must be a Constructor that takes no arguments.
     */
    override fun construct(): Any = when (kind) {
        11 -> UnsafeAllocator.INSTANCE.newInstance(target as Class<*>)
        else -> (target as Constructor<*>).newInstance()
    }

    // Maps a time in microseconds to a sample index within the stream.
    override fun toTargetTime(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        // Multiplying before dividing keeps sub-second precision, and the result is clamped to
        // 0..totalSamples-1. Example: timeUs 500000 at sampleRate 48000 gives 24000, which becomes
        // 9999 when totalSamples is 10000. A negative time gives 0, and totalSamples 0 also gives
        // 0 because the lower clamp is applied last.
        return maxOf(0L, minOf(timeUs * metadata.sampleRate / 1000000L, metadata.totalSamples - 1L))
    }

    /**
     * Kinds 1 to 6 expect a PlayerListener and kinds 8 and 9 a StatsTracker. Every other kind,
     * including 7 and the failed-load kind 10, falls to the last branch and needs a StatsTracker
     * with a LoadData target.
     */
    override fun dispatch(listener: Any?) {
        when (kind) {
            1 -> (listener as PlayerListener).onMediaInfoChanged(target as MediaInfo)
            2 -> (listener as PlayerListener).onAudioSettingsChanged(target as AudioSettings)
            3 -> (listener as PlayerListener).onCaptionGroup(target as CaptionGroup)
            // Reads mediaInfo from the engine's host at dispatch time, not when the router was
            // built.
            4 -> (listener as PlayerListener).onMediaInfoChanged((target as PlayerEngine).host.mediaInfo)
            5 -> (listener as PlayerListener).onSpeedChanged(target as PlaybackSpeed)
            6 -> (listener as PlayerListener).onCaptions(target as List<*>)
            8 -> (listener as StatsTracker).frameSize = target as FrameSize
            9 -> {
                val l = listener as StatsTracker
                val d = target as DecoderStats
                // Adds to running totals instead of replacing them, so each dispatch increases the
                // tracker's counts.
                l.totalDroppedBuffers += d.droppedBuffers
                l.totalSkippedBuffers += d.skippedBuffers
            }
            else -> {
                val l = listener as StatsTracker
                val g = target as LoadData
                l.dataType = g.dataType
            }
        }
    }

    override fun onFailure(e: Exception) {
        GoogleDeviceLocationProvider.g(target as GoogleDeviceLocationProvider, e)
    }

    /**
     * Kind 0 treats the channel as a one-shot completion signal; every other kind serves
     * sampling-period calls for a SensorsPlugin.
     */
    override fun onMethodCall(call: MethodInvocation, result: MethodReply) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val m = target as CompletableDeferred<Boolean>
                if (call.method == "done") {
                    // A missing or non-Boolean argument completes with false. Once the deferred is
                    // done, complete has no effect, yet a repeated done call still replies
                    // success.
                    val done = call.arguments as? Boolean ?: false
                    m.complete(done)
                    (result as ChannelResult).success(null)
                } else {
                    (result as ChannelResult).notImplemented()
                }
            }
            else -> {
                val h = target as SensorsPlugin
                // The stream handlers are lateinit; reading one that was never set throws.
                val s = when (call.method) {
                    "setAccelerationSamplingPeriod" -> h.accelerometerStreamHandler
                    "setMagnetometerSamplingPeriod" -> h.magnetometerStreamHandler
                    "setUserAccelerometerSamplingPeriod" -> h.userAccelStreamHandler
                    "setGyroscopeSamplingPeriod" -> h.gyroscopeStreamHandler
                    "setBarometerSamplingPeriod" -> h.barometerStreamHandler
                    else -> null
                }
                if (s != null) {
                    // The argument must be an Int; anything else throws before any reply is sent.
                    s.samplingPeriod = call.arguments as Int
                    val mgr = s.sensorManager
                    val listener = s.sensorEventListener
                    // Re-registers only when a listener is attached. Unregistering first keeps it
                    // from being registered twice, and the new registration uses the updated
                    // period. Without a listener, the period is only stored.
                    if (listener != null) {
                        mgr.unregisterListener(listener)
                        mgr.registerListener(s.sensorEventListener, s.sensor, s.samplingPeriod)
                    }
                }
                // Known method names reply success even when nothing was re-registered.
                if (s != null) (result as ChannelResult).success(null) else (result as ChannelResult).notImplemented()
            }
        }
    }

    override fun run(cameraChanged: CameraChangedCoalesced) {
        when (kind) {
            16 -> MapController.b(target as CameraEventSink, cameraChanged)
            else -> DebugOptionsController.a(target as DebugOptionsController, cameraChanged)
        }
    }

    override fun sendMapLoadingError(error: MapLoadingError) {
        when (kind) {
            17 -> MapboxMap.t(target as NativeObserver, error)
            else -> MapboxMap.v(target as MapboxMap, error)
        }
    }

    override fun statusChanged(online: Boolean) {
        MapboxHttpClient.a(target as MapboxHttpClient, online)
    }

    /**
     * Target must be a no-argument function; the cast checks only its arity.
     */
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        MapboxMapRecorder.a(target as () -> Unit)
    }

    override fun run(statistics: PerformanceStatistics) {
        PerformanceStatisticsController.a(target as PerformanceStatisticsController, statistics)
    }

    override fun run(finished: RenderFrameFinished) {
        MapboxRenderer.c(target as MapboxRenderer, finished)
    }

    override fun invoke(input: Any): Any {
        return PublicKeyImpl.a(target as Signature, input as com.mapbox.common.crypto.Signature)
    }
}
