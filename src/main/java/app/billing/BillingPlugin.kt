/*
 * Answers the Flutter channel call "storeCountry" by building a new Play Billing client for each
 * call and starting its connection with a ConnectionListener that gets the client, a completion
 * flag, this plugin and the pending result. finishOnce replies through the AtomicBoolean shared
 * with that listener, so only its first caller ends the connection and posts result.success on the
 * main thread. onAttachedToEngine must run first, since it fills the lateinit context and channel.
 */
package app.billing

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.connection.ConnectionListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.util.concurrent.atomic.AtomicBoolean

class BillingPlugin : FlutterPlugin, MethodCallHandler {
    lateinit var channel: MethodChannel
    lateinit var context: Context
    /**
     * Tied to the main looper so finishOnce can post the reply there whichever thread it runs on.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "ai.mesto.region/store")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any other method name is answered with notImplemented, and no client is built.
        if (call.method != "storeCountry") {
            result.notImplemented()
            return
        }

        val builder = BillingClient.newBuilder(context)
        builder.setListener { _, _ -> }
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        // build() itself refuses a builder without a purchases listener or pending purchases.
        val billingClient: BillingClient = builder.build()
        val startCompleted = AtomicBoolean(false);

        try {
            billingClient.startConnection(
                ConnectionListener(
                    billingClient,
                    startCompleted,
                    this,
                    result
                )
            )
        } catch (err: Throwable) {
            // If startConnection throws, the reply is sent from here with a null code.
            finishOnce(startCompleted, billingClient, this, result, null);
        }
    }

    companion object {
        // Replies at most once, on the main thread.
        @JvmStatic
        fun finishOnce(
            startCompleted: AtomicBoolean,
            billingClient: BillingClient,
            plugin: BillingPlugin,
            result: MethodChannel.Result,
            code: String?
        ) {
            // If both the listener and the catch reach this point, the first sees false, sets it
            // to true and replies; the second sees true and returns, so result is never answered
            // twice.
            if (!startCompleted.compareAndSet(false, true)) return;
            try {
                billingClient.endConnection()
            } catch (som: Throwable) {
                // A failure here must not keep the reply from being sent.
            }

            plugin.mainHandler.post(Runnable { result.success(code) });
        }
    }
}
