/*
 * Covers PairHolder in each of its roles, chosen by which constructor or static factory builds it:
 * store factory, entry registry, Health Connect bind action, looper update poster, billing event
 * logger, SIV parameter and enum helpers, config merger and permission builder, action-mode
 * callback wrapper, pending video error queue, listener remover and AES-CMAC calculator. Its
 * primary and secondary fields hold whatever state the role needs, and several tests reach into
 * them directly to set up or check that state.
 */
package billing.logging

import actionmode.*
import activity.*
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.*
import callbacks.*
import com.google.android.gms.internal.play_billing.*
import destinations.Destinations
import events.*
import inject.InstanceProvider
import io.flutter.plugin.common.EventChannel
import keys.EntryKey
import listeners.ListenerSet
import looper.LooperHost
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import settings.*
import storage.*
import transport.TransportHub
import video.EventChannelHolder
import work.EntryRegistry
import java.security.*

@RunWith(RobolectricTestRunner::class)
class PairHolderTest {
    // Turns a hex string into bytes two digits at a time; toByte wraps values above 127, so "ff"
    // becomes -1.
    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    // Returns the thrown exception so its message can be checked, and fails the test if f throws
    // nothing or another type.
    private inline fun <reified T : Throwable> fails(noinline f: () -> Unit): T = assertThrows(T::class.java, f)

    @Test
    fun storeRegistryBindKeyAndUpdate() {
        val schema = StoreSchema()
        // With a schema provider, get() is expected to build a new Store on every call, all
        // sharing the one schema.
        val factory = PairHolder(InstanceProvider { schema }, InstanceProvider { null }, false)
        val store = factory.get() as Store
        assertTrue(store.schema === schema && factory.get() !== store)
        val registry = PairHolder(EntryRegistry())
        val key = EntryKey("g", "k")
        // Before lookupEntry, nothing is registered or cached for the key.
        assertFalse(registry.hasKey(key) || registry.lookupCache(key) != null)
        val entry = registry.lookupEntry(key)
        // lookupEntry registers the entry and caches that same instance, and it is then listed
        // under its group g.
        assertTrue(registry.hasKey(key) && registry.lookupCache(key) === entry)
        assertEquals(listOf(entry), registry.getListFor("g"))
        // The bind action joins HealthData, the package name and the service action with #.
        assertEquals("HealthData#com.x#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE", PairHolder("com.x", null, false).getBindAction())
        val got = ArrayList<Snapshot>()
        val host = object : LooperHost {
            override fun looper(): Looper = Looper.getMainLooper()
            override fun onUpdate(state: Snapshot) { got.add(state) }
        }
        val state = Snapshot()
        // postUpdate hands the state to the host's looper; idling the main looper below delivers
        // it to onUpdate.
        PairHolder.create(host).postUpdate(state)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(state), got)
    }

    @Test
    fun billingLogging() {
        // The logger starts from a fresh f2_2, status 0 and result 0.
        val logger = PairHolder(RuntimeEnvironment.getApplication(), f2_2())
        val sentNow = { TransportHub.instance().sentTo(Destinations.PRIMARY) }
        // Counting first lets the check see only entries this test sends, as TransportHub is a
        // shared instance.
        val n = sentNow().size
        // Seven calls but six entries expected, so one of them sends nothing.
        with(logger) {
            logEventWithStatus(u1_2(), 3)
            logEventWithDuration(u1_2(), 42L, true)
            logCommonEvent(null, null)
            logEventDetails(b2_2())
            logSubmission(p2_2())
            logClientEvent(q2_2())
            logResponseEvent(x1_2(), null)
        }
        // MessageLite.toByteArray writes with ObjectOutputStream, so each payload reads back with
        // ObjectInputStream as an m2_2.
        val e = sentNow().drop(n).map { java.io.ObjectInputStream((it.payload as ByteArray).inputStream()).readObject() as m2_2 }
        // Status 3 from the first call is expected on the next two entries as well, but 42 only on
        // the second, so the duration does not carry over.
        assertEquals(listOf(3 to 0L, 3 to 42L, 3 to 0L), e.take(3).map { it.base!!.statusCode to it.base!!.result })
        // The true flag passed with the duration is expected to set serializeEmptyValues on that
        // event's details.
        assertTrue((e[1].event as u1_2).details.serializeEmptyValues)
        assertEquals(6, e.size)
    }

    @Test
    fun sivAndEnums() {
        val siv = PairHolder()
        // The key size is checked before the variant, so an empty builder reports it first.
        assertEquals("Key size is not set", fails<GeneralSecurityException> { siv.build() }.message)
        // 16 is rejected while 32 and 64 are accepted; the last size set, 64, is what build uses.
        fails<InvalidAlgorithmParameterException> { siv.setKeySize(16) }
        siv.setKeySize(32)
        siv.setKeySize(64)
        assertEquals("Variant is not set", fails<GeneralSecurityException> { siv.build() }.message)
        // Setting the variant through secondary is enough for build to succeed.
        siv.secondary = SivVariant.NO_PREFIX
        assertEquals(SivParameters(64, SivVariant.NO_PREFIX), siv.build())
        // Two maps, one for each direction, convert between SivVariant and its number.
        val conv = PairHolder(mapOf(SivVariant.TINK to 1), mapOf(1 to SivVariant.TINK), false)
        assertEquals(SivVariant.TINK to 1, conv.toEnum(1) to conv.toProtoValue(SivVariant.TINK))
        // A number missing from the map fails with that number in the message.
        assertEquals("Unable to convert object enum: 2", fails<GeneralSecurityException> { conv.toEnum(2) }.message)
    }

    @Test
    fun mergeAndPermissions() {
        val holder = PairHolder(0)
        val first = ValueMap(mapOf("b" to 2))
        // With no lists set, the first merge is expected to adopt the new map as secondary.
        PairHolder.mergeConfig(holder, first)
        assertSame(first, holder.secondary)
        // primary is the map the merge consults; the test edits it to steer the following merges.
        val lists = holder.primary as HashMap<Any?, Any?>
        lists[null] = listOf("a")
        // A null key listing a makes merging a map that has a throw, and the failed merge leaves
        // secondary unchanged.
        fails<NullPointerException> { PairHolder.mergeConfig(holder, ValueMap(mapOf("a" to 1))) }
        assertSame(first, holder.secondary)
        val third = ValueMap(mapOf("c" to 3))
        // The same null entry does not stop a map without a, so third is adopted.
        PairHolder.mergeConfig(holder, third)
        assertSame(third, holder.secondary)
        lists.clear()
        lists["k"] = 1
        // When the entry is not a list, the merge neither throws nor adopts the new map.
        PairHolder.mergeConfig(holder, ValueMap(mapOf("d" to 4)))
        assertSame(third, holder.secondary)
        val hp = HealthPermission
        val (r, w) = hp.getReadPermission(ExerciseSessionRecord::class) to hp.getWritePermission(ExerciseSessionRecord::class)
        val route = "android.permission.health.WRITE_EXERCISE_ROUTE"
        // The three WORKOUT_ROUTE entries, with 0, 1 and 2, yield six exercise session and route
        // permissions, and STEPS with 0 adds only the steps read permission at the end.
        val types = arrayListOf<String?>("WORKOUT_ROUTE", "WORKOUT_ROUTE", "WORKOUT_ROUTE", "STEPS")
        val steps = hp.getReadPermission(StepsRecord::class)
        assertEquals(listOf(r, route, w, r, w, route, steps), PairHolder.buildPermissions(types, arrayListOf(0, 1, 2, 0)))
        // One unknown type makes the whole result null, not a partial list.
        assertNull(PairHolder.buildPermissions(arrayListOf("STEPS", "NOPE"), arrayListOf(0, 0)))
    }

    @Test
    fun actionModeCallbacks() {
        val app = RuntimeEnvironment.getApplication()
        val root = View(app)
        val calls = ArrayList<Any?>()
        // Each handler returns the result of calls.add, which is always true, so the && chain
        // below reaches every call and checks that each result is passed back.
        val callback = object : ModeCallback {
            override fun onCreateMode(m: Mode, u: Menu) = calls.add("create")
            override fun onPrepareMode(m: Mode, u: Menu) = calls.add("prepare")
            override fun onItemClicked(m: Mode, i: MenuItem) = calls.add("click")
            override fun onDestroyMode(m: Mode) { calls.add("destroy") }
        }
        val delegate = ActivityDelegate(null, root, object : ActionModeHost {
            override fun onSupportActionModeFinished(mode: Mode?) { calls.add(mode) }
        })
        val mode = object : Mode {}.also { delegate.actionMode = it }
        delegate.modeView = View(app)
        val holder = PairHolder(callback, delegate, false)
        // A PopupMenu supplies a real Menu, and add gives the MenuItem for the click.
        val menu = PopupMenu(app, root).menu
        assertTrue(holder.onCreateMode(mode, menu) && holder.onPrepareMode(mode, menu) && holder.onItemClicked(mode, menu.add("x")))
        holder.onDestroyMode(mode)
        // After destroy is forwarded, the host is expected to hear that the mode finished, which
        // is the last entry.
        assertEquals(listOf("create", "prepare", "click", "destroy", mode), calls)
    }

    @Test
    fun pendingVideoErrors() {
        val holder = PairHolder(4)
        val item = EventItem()
        // The queue holds an error and then an event, waiting for a sink.
        val queue = (holder.secondary as ArrayList<Any?>).apply { add(ErrorItem("boom")); add(item) }
        // With no sink set yet, dispatching keeps both items queued.
        holder.dispatchPendingErrors()
        assertEquals(2, queue.size)
        val got = ArrayList<Any?>()
        holder.primary = EventChannelHolder(object : EventChannel.EventSink {
            override fun success(event: Any?) { got.add(event) }
            override fun error(code: String?, message: String?, details: Any?) { got.add("$code:$message") }
            override fun endOfStream() {}
        })
        holder.dispatchPendingErrors()
        // Items leave in queue order, the error as code VideoError with its message and the event
        // through success, and the queue ends empty.
        assertEquals(listOf("VideoError:boom", item), got)
        assertTrue(queue.isEmpty())
    }

    @Test
    fun listenerRemovalAndCmac() {
        val (set, listener, other) = Triple(ListenerSet(), object : Listener {}, object : Listener {})
        set.listeners.addAll(listOf(listener, other))
        // Removal drops the listener the holder was built with; the Outcome passed in is an empty
        // object.
        PairHolder(set, listener, false).removeListener(object : Outcome {})
        assertEquals(setOf(other), set.listeners)
        // CMAC over AES, computed through the Bouncy Castle provider.
        val cmac = PairHolder(javax.crypto.spec.SecretKeySpec(hex("2b3f4c92420bce57e3989dce43c2c7c5"), "AES"), org.bouncycastle.jce.provider.BouncyCastleProvider(), false)
        val tag = hex("bb1d6929e95937287fa37d129b756746")
        assertArrayEquals(tag, cmac.computeCmac(ByteArray(0), 16))
        // A 10-byte request returns the first 10 bytes of the full tag.
        assertArrayEquals(tag.copyOf(10), cmac.computeCmac(ByteArray(0), 10))
        // 17 is over the 16-byte AES block and is rejected.
        fails<InvalidAlgorithmParameterException> { cmac.computeCmac(ByteArray(0), 17) }
    }
}
