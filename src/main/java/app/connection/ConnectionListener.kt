/*
 * Answers storeCountry through BillingPlugin.finishOnce on every path. A failed setup or a lost
 * connection gives null at once; a working setup asks for the billing config and gives its country
 * code, or null when that call fails or the config is null. The shared AtomicBoolean goes along
 * with each call.
 */
package app.connection

import app.billing.BillingPlugin
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

/** Billing state listener for storeCountry: answers the store's country, or null without one. */
class ConnectionListener(
    val billingClient: BillingClient,
    val startCompleted: AtomicBoolean,
    val plugin: BillingPlugin,
    val result: MethodChannel.Result,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingResponseCode.OK) return finish(null)
        // The answer comes from the config callback, not from here, so this method returns before
        // the country is known.
        billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { configResult, config ->
            finish(if (configResult.responseCode == BillingResponseCode.OK) config?.countryCode else null)
        }
    }

    override fun onBillingServiceDisconnected() = finish(null)

    private fun finish(country: String?) = BillingPlugin.finishOnce(startCompleted, billingClient, plugin, result, country)
}
