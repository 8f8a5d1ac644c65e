/*
 * Runs suspend calls of SuspendClient, SuspendBridge and JsonTask against a real preferences
 * store, with sources that delay before emitting so each call truly suspends and must resume. One
 * store is shared, so the keys writeKeys stores are what JsonTask later reads back.
 */
package app.suspend

import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import app.bridge.JsonTask
import app.datastore.PreferencesStore
import bridge.SuspendBridge
import client.SuspendClient
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SuspendFramesTest {
    @Test
    fun suspendedCallsFinishFromTheirFrames() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Values read through this store are upper-cased, which is how query's "v" comes back as
        // "V".
        val store = PreferencesStore(context) { it.uppercase() }
        val client = SuspendClient(store)
        // Each source suspends first: the frame, resumed with null arguments, must finish the call.
        assertEquals("V", client.query("n", flow { delay(5); emit(mutablePreferencesOf(stringPreferencesKey("n") to "v")) }))
        // Values come out in argument order, the flow's 3 last.
        assertEquals(listOf(1, 2, 3), client.merge(listOf(1), listOf(2), flow { delay(5); emit(3) }))
        val bridge = SuspendBridge(store)
        assertEquals(mapOf("a" to "1"), bridge.writeKeys(mapOf("a" to "1")))
        // Depends on the writeKeys call above: the JSON file is expected to hold a as 1.
        assertEquals("1", JSONObject((JsonTask(store).run(context) as File).readText()).getString("a"))
    }
}
