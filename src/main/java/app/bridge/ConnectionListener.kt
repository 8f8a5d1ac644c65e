/*
 * Turns the install-referrer connection result into a map for the Dart side. Any non-OK code, a
 * failed read or a disconnection gives {available: false}; an OK code gives the eight referrer
 * fields. Both callbacks pass their answer, together with the shared replied flag and timeout
 * holder, to ServiceUnbindTask.
 */
package app.bridge

import android.os.Handler
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

/** Install-referrer state listener: answers the referrer details, or {available: false}, once. */
class ConnectionListener(
    val client: InstallReferrerClient,
    val handler: Handler,
    val replied: Ref.BooleanRef,
    val timeout: Ref.ObjectRef<Runnable>,
    val result: MethodChannel.Result,
    val kind: Int,
) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // This default stands for every response code except OK.
        var answer: Map<String, Any?> = mapOf("available" to false)
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                // getInstallReferrer can throw RemoteException; the empty catch then keeps the
                // default false answer.
                val details = client.installReferrer
                answer = mapOf(
                    "available" to true,
                    "referrer" to details.installReferrer,
                    "referrer_click_ts" to details.referrerClickTimestampSeconds,
                    "install_begin_ts" to details.installBeginTimestampSeconds,
                    "referrer_click_server_ts" to details.referrerClickTimestampServerSeconds,
                    "install_begin_server_ts" to details.installBeginTimestampServerSeconds,
                    "install_version" to details.installVersion,
                    "google_play_instant" to details.googlePlayInstantParam,
                )
            } catch (e: Exception) {
            }
        }
        // The task runs directly on this callback's thread instead of being posted to handler.
        ServiceUnbindTask(handler, client, answer, replied, timeout, result).run()
    }

    override fun onInstallReferrerServiceDisconnected() {
        ServiceUnbindTask(handler, client, mapOf("available" to false), replied, timeout, result).run()
    }
}
