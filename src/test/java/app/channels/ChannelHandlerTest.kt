/*
 * Exercises ChannelHandler, which is built from an integer kind and a target object and then acts
 * as a channel handler, callback or helper depending on them. Messaging tests run over an
 * in-memory ByteBufferChannel. The call helper encodes a method/args map as Dart would and decodes
 * the reply envelope, listen collects messages sent to Dart, and serve installs a ChannelHandler
 * on a MethodChannel. The other tests use Robolectric activities and the looper clock, JCA
 * providers and Binder transactions to check menus, auth launches, HLS preparation, loader errors,
 * provider lookup and billing requests.
 */
package app.channels

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.*
import android.view.Menu
import billing.*
import billing.logging.PairHolder
import com.google.android.gms.tasks.*
import com.linusu.flutter_web_auth_2.AuthenticationManagementActivity
import common.InstanceFactory
import engine.*
import media.*
import menu.*
import messaging.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.security.*
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    private val loop = ByteBufferChannel()
    private val dart = Executor(loop)
    private val codec = MessageCodec.INSTANCE

    // Plays Dart: the decoded reply envelope
    private fun call(channel: String, method: String, args: Any? = null): Any? {
        var answer: Any? = null
        // answer is set only if the reply callback runs before sendFromDart returns; otherwise
        // call yields null.
        loop.sendFromDart(channel, codec.encodeMessage(mapOf("method" to method, "args" to args))) { answer = codec.decodeMessage(it) }
        return answer
    }

    private fun listen(channel: String) = ArrayList<Any?>().also { got ->
        loop.setDartReceiver(channel) { m, _ -> got.add(codec.decodeMessage(m)) }
    }

    private fun serve(channel: String, kind: Int, target: Any) =
        MethodChannel(dart, channel, MethodCodecHolder.DEFAULT, null).setHandler(ChannelHandler(kind, target))

    @Test
    fun methodChannelsThroughTheMessenger() {
        ChannelHandler(dart)
        // A successful reply decodes as a one-element list holding the result.
        assertEquals(listOf(mapOf<Any, Any>()), call("flutter/keyboard", "getKeyboardState"))
        ChannelHandler(dart, 3)
        assertEquals(listOf(null), call("flutter/navigation", "pushRoute", "/"))
        val system = listen("flutter/system")
        (ChannelHandler(dart, 26).target as plugins.SystemChannel).send("memoryPressure")
        assertEquals(listOf("memoryPressure"), system)

        serve("text", 24, plugins.TextProcessingChannel(object : text.ProcessTextHandler {
            // The handler answers id plus readOnly, so "a" with true gives "atrue".
            override fun processAction(id: String, s: String, readOnly: Boolean, r: results.MethodResult) = r.success(id + readOnly)
            override fun queryActions() = throw IllegalStateException("no")
        }))
        assertEquals(listOf("atrue"), call("text", "ProcessText.processTextAction", listOf("a", "", true)))
        // A throwing handler produces an error envelope: code, message and null details.
        assertEquals(listOf("error", "no", null), call("text", "ProcessText.queryTextActions"))

        var stored = 7
        val get = "SensitiveContent.getContentSensitivity"
        serve("sc", 25, sensitivity.SensitiveContentChannel(object : platform.SensitiveContentController {
            override fun setSensitivity(sensitivity: Int) { stored = sensitivity }
            override fun getSensitivity() = stored
        }))
        // The controller holds 7, but the channel answers 3, so stored values are translated on
        // the way out.
        assertEquals(listOf(3), call("sc", get))
        for (index in listOf(2, 5)) { // 5 is not known: 0
            assertEquals(listOf(null), call("sc", "SensitiveContent.setContentSensitivity", index))
            // index % 5 yields 2 for 2 and 0 for 5, the value expected back.
            assertEquals(listOf(index % 5), call("sc", get))
        }
        assertEquals(listOf(true), call("sc", "SensitiveContent.isSupported"))
    }

    @Test
    fun videoEventsAndSignInStore() {
        val queue = ChannelHandler.createVideoEvents(dart, "7").target as PairHolder
        val name = "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.7"
        val got = listen(name)
        // listen from Dart answers null and opens the event stream.
        assertEquals(listOf(null), call(name, "listen"))
        val pending = queue.secondary as ArrayList<Any?>
        pending.addAll(listOf(events.ErrorItem("decoder failed"), events.EventItem()))
        // Both queued items are sent: the error as [VideoError, message, null] and the event item
        // as [null], and the queue is then emptied.
        queue.dispatchPendingErrors()
        assertEquals(listOf(listOf("VideoError", "decoder failed", null), listOf(null)), got)
        assertTrue(pending.isEmpty())
        assertEquals(listOf(null), call(name, "cancel"))
        // cancel clears the holder's primary slot.
        assertNull(queue.primary)

        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("com.google.android.gms.signin", 0)
        prefs.edit().putString("defaultGoogleSignInAccount", "u").putString("googleSignInOptions:u", "{").commit()
        // clearPreferences empties the sign-in store even when the stored options are malformed
        // JSON.
        ChannelHandler.getInstance(context).clearPreferences()
        assertTrue(prefs.all.isEmpty())
    }

    /**
     * Records panel close and open callbacks as a feature label followed by the menu.
     */
    class Host : Activity() {
        val seen = ArrayList<Any?>()
        override fun onPanelClosed(feature: Int, menu: Menu) { seen += "closed $feature"; seen += menu }
        override fun onMenuOpened(feature: Int, menu: Menu) = seen.addAll(listOf("opened $feature", menu))
    }

    @Test
    fun toolbarAndCascadingMenus() {
        val host = Robolectric.setupActivity(Host::class.java)
        val bar = ChannelHandler(1, appbar.ToolbarWrapper(host.window))
        // Three menus on the same toolbar handler; outer and next are registered as entries of the
        // presenter, sub is not.
        val (outer, next, sub) = List(3) { MenuBuilder(host, bar) }
        val presenter = MenuPresenter(Handler(Looper.getMainLooper()))
        presenter.entries += listOf(MenuEntry(outer), MenuEntry(next))
        val hover = ChannelHandler(2, presenter)
        fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        hover.onMenuItemScheduled(outer, MenuItemImpl(sub))
        // Nothing has happened at 199 ms; the scheduled switch fires at 200 ms.
        idle(199)
        assertTrue(host.seen.isEmpty())
        idle(1) // closes the next menu, opens the submenu
        // The following entry's menu is closed before the submenu is opened.
        assertEquals(listOf("closed 108", next, "opened 108", sub), host.seen)
        host.seen.clear()
        hover.onMenuItemScheduled(outer, MenuItemImpl(sub))
        // Selecting an item cancels the pending switch, so nothing happens afterwards.
        hover.onMenuItemSelected(outer, null)
        idle(500)
        hover.onMenuItemScheduled(sub, MenuItemImpl(sub)) // not an entry
        idle(500)
        assertTrue(host.seen.isEmpty())
        hover.onMenuItemScheduled(next, MenuItemImpl(sub)) // last entry: nothing to close
        idle(500)
        assertEquals(listOf("opened 108", sub), host.seen)
    }

    @Test
    fun authLaunchHlsAndLoaderDrain() {
        val view = Intent(Intent.ACTION_VIEW)
        val auth = ChannelHandler(3, PairHolder(view, Bundle(), false))
        val activity = Robolectric.setupActivity(AuthenticationManagementActivity::class.java)
        val (a1, a2) = listOf("a:1", "a:2").map(Uri::parse)
        // Both launch methods start an activity whose data is the given URI.
        auth.launchAuthIntent(activity, launch.LaunchOptions(), a1, "b:")
        assertEquals(a1, shadowOf(activity).nextStartedActivity.data)
        auth.launchAuthIntentWithState(activity, launch.LaunchOptions(), a2, "b:", "s")
        assertEquals(a2, shadowOf(activity).nextStartedActivity.data)
        // The holder keeps its original intent instance after both launches.
        assertSame(view, auth.intent)

        val t = List(5) { format.Track() }
        // Five tracks split two and three across two sample wrappers.
        val (first, second) = listOf(t.take(2), t.drop(2)).map { SampleWrapper().apply { trackGroups = source.TrackArray(*it.toTypedArray()) } }
        val told = ArrayList<String>()
        val period = SourcePeriod(object : SourcePeriod.Callback {
            override fun onPrepared(p: SourcePeriod) { told += "prepared" }
            override fun onContinueLoading(p: SourcePeriod) { told += "continue" }
        }, first, second)
        val hls = ChannelHandler(4, period)
        hls.onFrameAvailable(first)
        hls.flushPendingUpdates()
        hls.flushPendingUpdates()
        // A frame triggers continue loading. Preparation is reported once although
        // flushPendingUpdates runs twice.
        assertEquals(listOf("continue", "prepared"), told)
        // The period lists all five tracks in wrapper order.
        assertEquals(t, List(5) { period.tracks.get(it) })

        val state = loading.LoaderState()
        val loader = ChannelHandler(5, state)
        // Draining with no stored errors returns normally.
        loader.drain()
        state.error = IOException("stored")
        state.loader.fatalError = IOException("loader")
        // With both a stored error and a loader fatal error present, drain throws the loader's.
        assertEquals("loader", assertThrows(IOException::class.java) { loader.drain() }.message)
    }

    @Test
    fun securityProviderOrderAndFirstFailure() {
        assertTrue(ChannelHandler.createWithIndex(1).getSecurityProvider("HmacSHA256") is javax.crypto.Mac)
        val gms = object : Provider("GmsCore_OpenSSL", 1.0, "") {}
        val aos = object : Provider("AndroidOpenSSL", 1.0, "") {}
        // Both test providers are registered only for this test and removed in finally, so later
        // tests see the usual list.
        Security.addProvider(aos)
        Security.addProvider(gms)
        try {
            val first = GeneralSecurityException()
            var failAll = false
            // The factory returns the provider itself, so the result shows which provider
            // succeeded. The GmsCore provider always fails, and failAll makes every provider fail.
            val lookup = ChannelHandler(7, InstanceFactory { _, p ->
                if (p === gms || failAll) throw if (p === gms) first else NoSuchAlgorithmException()
                p
            })
            // The GmsCore provider fails, so AndroidOpenSSL is the provider returned.
            assertSame(aos, lookup.getSecurityProvider("AES"))
            failAll = true
            // When all fail, the thrown exception's cause is the GmsCore failure, not the
            // NoSuchAlgorithmException.
            assertSame(first, assertThrows(GeneralSecurityException::class.java) { lookup.getSecurityProvider("AES") }.cause)
        } finally {
            Security.removeProvider("GmsCore_OpenSSL")
            Security.removeProvider("AndroidOpenSSL")
        }
    }

    @Test
    fun billingRequestAndCountdown() {
        val seen = ArrayList<Any?>()
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("billing")
                // The service reads a callback binder, an int and a bundle, then answers through
                // the callback with int 1 and a bundle holding code 7.
                val callback = data.readStrongBinder()
                seen.addAll(listOf(code, data.readInt(), data.readBundle()!!.getString("sku")))
                val answer = Parcel.obtain().apply { writeInt(1); writeBundle(Bundle().apply { putInt("code", 7) }) }
                return callback.transact(IBinder.FIRST_CALL_TRANSACTION, answer, null, 0)
            }
        }
        val source = TaskCompletionSource<Bundle>()
        val latch = CountDownLatch(1)
        @Suppress("UNCHECKED_CAST")
        source.task.addOnCompleteListener(ChannelHandler(8, latch) as OnCompleteListener<Bundle>)
        // accept sends the request over the service binder; the callback's answer completes the
        // source.
        ChannelHandler(null as Client?, requests.Request(Bundle().apply { putString("sku", "pro") }))
            .accept(ServiceClient(service, "billing"), source)
        assertEquals(listOf(2, 1, "pro"), seen)
        // The result is already set when accept returns.
        assertEquals(7, source.task.result.getInt("code"))
        shadowOf(Looper.getMainLooper()).idle()
        // The latch reaches zero once the main looper has run the listener.
        assertEquals(0, latch.count)
    }
}
