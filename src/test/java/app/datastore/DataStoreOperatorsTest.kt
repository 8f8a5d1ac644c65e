/*
 * Exercises the datastore collectors, suspend lambdas and coroutine tasks by building them
 * directly and calling emit or invoke, with a trailing number choosing which behaviour each object
 * runs, as the differing results show. Every collector appends to the shared out list, so the
 * assertions pin both the values and their order. JUnit builds a fresh instance for each test, so
 * out starts empty each time, which the exact list expected in tasksAwaitReadAndRevoke relies on.
 * fake turns any interface into a proxy whose calls go to a lambda, used for the Health Connect
 * client and the Flutter result.
 */
package app.datastore

import android.content.ContentValues
import android.provider.MediaStore
import androidx.datastore.preferences.core.*
import androidx.datastore.preferences.core.stringPreferencesKey as key
import androidx.health.connect.client.*
import app.bridge.*
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.lang.reflect.Proxy
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class DataStoreOperatorsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val out = mutableListOf<Any?>()
    private val sink = FlowCollector<Any?> { out.add(it) }
    // Shared input: a holds a number as text so the decoder in the first test can parse it, and b
    // gives the key-set check a second key; the test that edits preferences works on a copy.
    private val prefs = mutablePreferencesOf(key("a") to "2.5", key("b") to "x")

    // Each call on the proxy reaches answer with the method name and its arguments, which are null
    // for a method that takes none; answer's result is handed back to the caller and ignored for
    // void methods. Proxy only accepts interfaces, so type must be one.
    private fun <T> fake(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, a -> answer(m.name, a) })

    @Test
    fun collectorsDecodeSkipWhileUnwrapAndSwitchContext() = runBlocking {
        FlowOperator(sink, key("a"), PreferencesStore(context) { it.toDouble() }).emit(prefs)
        // The BooleanRef remembers whether the predicate has failed yet: 1 is dropped because 1 <
        // 3, 3 fails the predicate and passes, and 2 then passes too even though 2 < 3, so out
        // gains 3 and 2.
        val skip = FlowOperator(kotlin.jvm.internal.Ref.BooleanRef(), sink) { (it as Int) < 3 }
        for (v in listOf(1, 3, 2)) skip.emit(v)
        // The collector reads the coroutine name while it runs, so "io" in out shows the emit
        // happened inside the context given to the operator.
        FlowOperator(FlowCollector { out.add(currentCoroutineContext()[CoroutineName]?.name) }, CoroutineName("io")).emit(0)
        // Kind 0 emits the preferences' key set, {a, b}.
        StoreCollector(sink, 0).emit(prefs)
        // Location takes latitude 1.0 then longitude 2.0, while Point.fromLngLat takes longitude
        // first, hence (2.0, 1.0); altitude 3.0 gives a three-coordinate point and null a
        // two-coordinate one.
        for (altitude in listOf(3.0, null)) StoreCollector(sink, 1).emit(Location(1.0, 2.0, altitude, null))
        // A null bearing emits nothing, so only 90.0 reaches out.
        for (bearing in listOf(null, 90.0)) StoreCollector(sink, 2).emit(Location(1.0, 2.0, null, bearing))
        // Only Data passes its value on; UnInitialized adds nothing to out.
        for (state in listOf(Data("data", 1), UnInitialized())) StoreCollector(sink, 3).emit(state)
        assertEquals(listOf(2.5, 3, 2, "io", setOf(key("a"), key("b")), Point.fromLngLat(2.0, 1.0, 3.0), Point.fromLngLat(2.0, 1.0), 90.0, "data"), out)
        val error = IOException()
        // IOException does not override equals, so this checks that the same instance is thrown
        // rather than a wrapper.
        assertEquals(error, runCatching { StoreCollector(sink, 3).emit(ReadException(error, 1)) }.exceptionOrNull())
    }

    @Test
    fun lambdasRemoveEditAndCheck() {
        val p = prefs.toMutablePreferences()
        // Kind 3 removes the listed keys: [a] drops a, and an empty list removes nothing.
        for (keys in listOf(listOf("a"), listOf())) SyncSuspendLambda(keys, null, 3).invoke(p, null)
        // Kind 4 runs the given edit on the preferences, adding c, so the keys become b and c.
        SyncSuspendLambda({ it: MutablePreferences -> it[key("c")] = "y" }, null, 4).invoke(p, null)
        assertEquals(setOf(key("b"), key("c")), p.asMap().keys)
        // Kind 6 tests keys against preferences now holding b and c: c is present, z is not, an
        // empty set gives false and MIGRATE_ALL_KEYS gives true.
        assertEquals(listOf(true, false, false, true), listOf(setOf("c"), setOf("z"), setOf(), KeySets.MIGRATE_ALL_KEYS).map { SyncSuspendLambda(it, null, 6).invoke(p, null) })
        // With null in place of a key list, kind 3 clears every key.
        SyncSuspendLambda(null, null, 3).invoke(p, null)
        assertEquals(0, p.asMap().size)
        // Kind 5 compares its stored Data(0, 5) with the argument: only an equal Data gives true,
        // while Data(0, 6) and a ReadException give false.
        assertEquals(listOf(true, false, false), listOf(Data(0, 5), Data(0, 6), ReadException(IOException(), 1)).map { SyncSuspendLambda(Data(0, 5), null, 5).invoke(it, null) })
    }

    @Test
    fun tasksAwaitReadAndRevoke() = runBlocking {
        // Kind 0 awaits the deferred and returns its value, 7.
        assertEquals(7, CoroutineTask(CompletableDeferred(7), 0).invoke(this))
        val store = PreferencesStore(context) { it }
        // load writes the boolean key sync as true; the read below depends on it having run first.
        StoreLoader("sync", store, true).load()
        // Kind 3 reads the whole store back as a map of keys to values.
        assertEquals(mapOf(Pair(booleanPreferencesKey("sync"), true)), CoroutineTask(store, 3).invoke(this))
        // Kind 2 collects the flow, so its body runs and records drained.
        CoroutineTask(flow<Int> { out.add("drained") }, 2).invoke(this)
        val permissions = fake(PermissionController::class.java) { name, _ -> out.add(name) }
        // The client proxy answers every call, the permissionController getter included, with the
        // fake controller; kind 4 is expected to call revokeAllPermissions on it.
        CoroutineTask(health.HealthPlugin(fake(HealthConnectClient::class.java) { _, _ -> permissions }), 4).invoke(this)
        assertEquals(listOf("drained", "revokeAllPermissions"), out)
    }

    @Test
    fun albumsAreAnsweredOnTheMainThread() {
        // Three images in buckets 1, 1 and 2; the duplicate is expected to collapse into one
        // album.
        for (id in listOf("1", "1", "2")) context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("bucket_id", id) })
        // Each answer puts its first argument, here the album list passed to success, into out.
        val result = fake(MethodChannel.Result::class.java) { _, a -> out.add(a!![0]) }
        val main = CoroutineScope(Dispatchers.Main)
        SyncSuspendLambda(albums.AlbumSource(context.contentResolver, main), result, null, 8).invoke(main, null)
        // Runs the work queued on the main looper, where the answer is expected to be delivered,
        // before out is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // Expects exactly one answer, whose maps carry ids 1 and 2 in that order.
        assertEquals(listOf("1", "2"), (out.single() as List<Map<*, *>>).map { it["id"] })
    }
}
