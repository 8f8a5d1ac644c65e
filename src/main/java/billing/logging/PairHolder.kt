/*
 * Wraps a pair of untyped slots, primary and secondary, whose meaning is fixed by the constructor
 * used, and reuses that pair for several unrelated roles. These roles are Play Billing event
 * logging, locked lookups in an EntryRegistry, AES-SIV parameter building, two-way enum mapping,
 * an action-mode callback wrapper, AES-CMAC, replay of queued video events and Health Connect
 * permission mapping. Each method casts the slots to the types its role needs. Calling a method on
 * an instance built for another role therefore fails with ClassCastException. The logging methods
 * share one path: build an m2_2 entry on top of base details, send it through a TransportHolder,
 * and log any failure instead of throwing it.
 */
package billing.logging

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem

import actionmode.Mode
import actionmode.ModeCallback

import activity.ActionModeHost
import activity.ActivityDelegate
import activity.ModeAnimationListener

import androidx.core.view.ViewCompat

import callbacks.CompletionCallback
import callbacks.Listener
import callbacks.Outcome

import channel.EventSink

import com.google.android.gms.internal.play_billing.b2_2
import com.google.android.gms.internal.play_billing.e2_2
import com.google.android.gms.internal.play_billing.f2_2
import com.google.android.gms.internal.play_billing.i2_2
import com.google.android.gms.internal.play_billing.k2_2
import com.google.android.gms.internal.play_billing.m2_2
import com.google.android.gms.internal.play_billing.p2_2
import com.google.android.gms.internal.play_billing.q2_2
import com.google.android.gms.internal.play_billing.t1_2
import com.google.android.gms.internal.play_billing.u1_2
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.gms.internal.play_billing.x1_2

import common.KindedInstance

import destinations.Destinations

import di.Factory

import encoding.Encoding

import errors.Errors

import events.ErrorItem
import events.EventItem
import events.TransportHolder

import functions.KindedFunction

import health.HealthDataTypes

import inject.InstanceProvider

import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.Provider
import java.util.Arrays

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import keys.EntryKey

import kotlin.reflect.KClass

import listeners.ListenerSet

import looper.LooperHost

import mac.MacFunction

import androidx.health.connect.client.permission.HealthPermission

import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.Record

import results.ResultHandler

import settings.Snapshot
import settings.ValueMap

import storage.Store
import storage.StoreSchema
import storage.StoreSettings

import support.Callback

import tasks.DispatchTask

import transport.TransportHub

import video.EventChannelHolder

import work.Entry
import work.EntryRegistry

/**
 * Only the overrides that match the constructor used can run without a cast failure.
 */
class PairHolder : BillingComponent, Factory, CompletionCallback, ModeCallback, MacFunction, Callback {
    /**
     * Besides the constructors, setKeySize and logEventWithStatus replace this slot and
     * mergeConfig replaces secondary, so the role of an instance can change after construction.
     */
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    /**
     * Stores the arguments in declared order, unlike the two-argument constructor below.
     */
    constructor(primary: Any?, secondary: Any?, flag: Boolean) {
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Stores the arguments swapped, param1 into secondary and param2 into primary; create relies
     * on this so the Handler lands in primary, where postUpdate reads it.
     */
    constructor(param1: Any?, param2: Any?) {
        secondary = param1
        primary = param2
    }

    /**
     * Logging role: primary keeps the base f2_2 details and secondary a TransportHolder, whose
     * transport comes from TransportHub's PRIMARY destination under the name PLAY_BILLING_LIBRARY
     * with proto encoding.
     */
    constructor(context: Context, eventBuilder: f2_2?) {
        this.primary = eventBuilder
        this.secondary = TransportHolder(7)
        // Any failure while getting the transport marks the holder disabled instead of
        // propagating, so a missing transport backend does not stop construction.
        try {
            TransportHub.initialize(context)
            val backend = TransportHub.instance().factoryFor(Destinations.PRIMARY)
            val encoding = Encoding("proto")
            val factory = KindedFunction(24)
            val transport = backend.newTransport("PLAY_BILLING_LIBRARY", encoding, factory)
            (secondary as TransportHolder).transport = transport
        } catch (e: Throwable) {
            (secondary as TransportHolder).disabled = true
        }
    }

    /**
     * Also swapped: the string array goes to primary and the ResultHandler to secondary.
     */
    constructor(param1: Array<String>, param2: ResultHandler) {
        secondary = param2
        primary = param1
    }

    /**
     * Chooses a role by code. 4 leaves primary null and puts an empty list in secondary, the shape
     * dispatchPendingErrors reads. 12 holds a VIEW intent. Any other value gives an empty HashMap
     * and ValueMap.DEFAULT, the shape mergeConfig reads.
     */
    constructor(i: Int) {
        when (i) {
            4 -> {
                secondary = java.util.ArrayList<Any?>()
            }

            12 -> {
                this.primary = Intent("android.intent.action.VIEW")
                this.secondary = KindedInstance(16)
            }

            else -> {
                this.primary = HashMap<Any?, Any?>()
                this.secondary = ValueMap.DEFAULT
            }
        }
    }

    /**
     * Leaves both slots null, so build reports that the key size is not set until setKeySize runs.
     */
    constructor() {
    }

    /**
     * Registry role: secondary is a fresh private object that hasKey, getListFor, lookupEntry and
     * lookupCache all synchronize on, so those reads never overlap on this instance.
     */
    constructor(providerDelegate: EntryRegistry) {
        primary = providerDelegate
        secondary = Any()
    }

    /**
     * Builds a Store whose schema is the value from primary's provider, which must be a
     * StoreSchema; secondary's provider is passed itself, not its value.
     */
    override fun get(): Any? {
        val handlerFactory = primary as InstanceProvider
        val executorFactory = secondary as InstanceProvider
        return Store(KindedInstance(19), KindedInstance(18), StoreSettings.STANDARD, handlerFactory.get() as StoreSchema, executorFactory)
    }

    /**
     * A null key is handed straight to containsKey on the registry's entries.
     */
    fun hasKey(keyRequest: EntryKey?): Boolean {
        synchronized(secondary!!) {
            val delegate = primary as EntryRegistry
            return delegate.entries.containsKey(keyRequest)
        }
    }

    /**
     * For primary "abc" this yields
     * "HealthData#abc#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE"; a null primary inserts the
     * text null.
     */
    fun getBindAction(): String {
        val keyStr = primary as String?
        return "HealthData#" + keyStr + "#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE"
    }
    /**
     * Copies the base details with statusCode set through f2_2.p and stores the copy back into
     * primary, so the status also rides on every later event from this instance, then logs
     * eventBuilder.
     */
    fun logEventWithStatus(eventBuilder: u1_2?, statusCode: Int) {
        try {
            val statusBuilder = (primary as f2_2).g() as e2_2
            statusBuilder.b()
            f2_2.p(statusBuilder.s as f2_2, statusCode)
            primary = statusBuilder.a() as f2_2?
            this.logEvent(eventBuilder)
        } catch (e: Throwable) {
            u_2.f("BillingLogger", "Unable to log.", e)
        }
    }


    /**
     * Accepts only 32, 48 or 64; for example 16 throws before primary is touched.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(keySize: Int) {
        if (keySize != 32 && keySize != 48 && keySize != 64) {
            throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported", keySize))
        }
        primary = keySize
    }

    @Throws(GeneralSecurityException::class)
    fun toEnum(objectValue: Any?): Enum<*>? {
        val enumValue = (secondary as Map<*, *>)[objectValue] as Enum<*>?
        if (enumValue != null) {
            return enumValue
        }
        Errors.failFor(objectValue, "Unable to convert object enum: ")
        return null
    }

    @Throws(GeneralSecurityException::class)
    fun toProtoValue(sdkEnum: Enum<*>?): Any? {
        val protoValue = (primary as Map<*, *>)[sdkEnum]
        if (protoValue != null) {
            return protoValue
        }
        Errors.failFor(sdkEnum, "Unable to convert proto enum: ")
        return null
    }

    /**
     * Posts a DispatchTask carrying this and state to the Handler in primary; with a null handler
     * nothing is posted.
     */
    fun postUpdate(state: Snapshot) {
        // Acquire and release the state's lock before posting
        synchronized(state) {}
        val handler = primary as Handler?
        handler?.post(DispatchTask(19, this, state))
    }

    /**
     * Uses the same secondary lock as the other registry lookups.
     */
    fun getListFor(keyRequest: String): List<*>? {
        synchronized(secondary!!) {
            val delegate = primary as EntryRegistry
            return delegate.listFor(keyRequest)
        }
    }

    companion object {

        // An entry with a null key must give equal filtered values for both maps; any other entry stops the merge
        @JvmStatic
        fun mergeConfig(param1: PairHolder, param2: ValueMap) {
            // Iterates over a copy of primary's map.
            val hashMap = HashMap((param1.primary as HashMap<*, *>))

            for ((key, value) in hashMap) {
                if (key == null) {
                    val list = value as List<*>
                    val filtered1 = filterKeys(param2, list)
                    val filtered2 = filterKeys(param1.secondary as ValueMap, list)
                    if (filtered1 == filtered2) {
                        continue
                    }
                    throw NullPointerException()
                }

                com.mapbox.common.module.okhttp.a_2.a();
                return
            }

            // Reached only when every key was null and each filtered pair matched, or the map was
            // empty; then param2 replaces the stored ValueMap.
            param1.secondary = param2
        }

        @JvmStatic
        fun create(eventLogger: LooperHost): PairHolder {
            val handler = Handlers.create(eventLogger.looper())
            return PairHolder(eventLogger, handler)
        }

        @JvmStatic
        fun filterKeys(param1: ValueMap, param2: List<*>): ValueMap {
            val innerMap = param1.values
            val newMap = java.util.HashMap(innerMap)
            val keys = java.util.HashSet(param2)
            for (key in innerMap.keys) {
                if (!keys.contains(key)) {
                    newMap.remove(key)
                }
            }
            return ValueMap(newMap)
        }

        @JvmStatic
        fun buildPermissions(
            types: ArrayList<String?>,
            permissions: ArrayList<Int?>
        ): ArrayList<String?>? {
            val healthConnectPermissions = ArrayList<String?>()
            var i = 0
            while (i < types.size) {
                val current = types[i]
                // For WORKOUT_ROUTE, the permissions are taken from ExerciseSessionRecord, and write
                // access also adds WRITE_EXERCISE_ROUTE. For example, access 1 gives [route write,
                // workout write], and access 2 gives [read, write, route write].
                if (current == "WORKOUT_ROUTE") {
                    val access = permissions[i]!!.toInt()
                    val readPermission: String = HealthPermission.getReadPermission(ExerciseSessionRecord::class)
                    val writePermission: String = HealthPermission.getWritePermission(ExerciseSessionRecord::class)
                    when (access) {
                        0 -> healthConnectPermissions.add(readPermission)
                        1 -> {
                            healthConnectPermissions.add(WRITE_EXERCISE_ROUTE)
                            healthConnectPermissions.add(writePermission)
                        }
                        else -> {
                            healthConnectPermissions.add(readPermission)
                            healthConnectPermissions.add(writePermission)
                            healthConnectPermissions.add(WRITE_EXERCISE_ROUTE)
                        }
                    }
                } else {
                    // Every other type must be a key of HealthDataTypes.recordTypes, which
                    // supplies the record class for the permission lookup.
                    val recordTypes = HealthDataTypes.recordTypes
                    if (!recordTypes.containsKey(current)) {
                        Log.w("FLUTTER_HEALTH::ERROR", "Datatype $current not found in HC")
                        return null
                    }
                    val access = permissions[i]!!.toInt()
                    val recordType = recordTypes[current] as KClass<out Record>
                    when (access) {
                        0 -> healthConnectPermissions.add(HealthPermission.getReadPermission(recordType))
                        1 -> healthConnectPermissions.add(HealthPermission.getWritePermission(recordType))
                        else -> healthConnectPermissions.addAll(listOf<String?>(
                            HealthPermission.getReadPermission(recordType),
                            HealthPermission.getWritePermission(recordType)))
                    }
                }
                i++
            }
            return healthConnectPermissions
        }

        private const val WRITE_EXERCISE_ROUTE = "android.permission.health.WRITE_EXERCISE_ROUTE"
    }

    /**
     * Needs the key size in primary and a SivVariant in secondary. Each missing value goes to
     * Errors.fail, and null is returned only if that call returns normally.
     */
    fun build(): SivParameters? {
        val keySizeValue = primary as Int?
        if (keySizeValue == null) {
            Errors.fail("Key size is not set")
            return null
        }
        val variantValue = secondary as SivVariant?
        if (variantValue == null) {
            Errors.fail("Variant is not set")
            return null
        }
        return SivParameters(keySizeValue, variantValue)
    }

    /**
     * Asks the content root to reapply window insets, then lets the wrapped callback in primary
     * decide.
     */
    override fun onPrepareMode(param1: Mode, param2: Menu): Boolean {
        val view = (secondary as ActivityDelegate).contentRoot
        view.requestApplyInsets()
        return (primary as ModeCallback).onPrepareMode(param1, param2)
    }


    /**
     * Forwards unchanged to the wrapped callback.
     */
    override fun onItemClicked(p0: Mode, p1: MenuItem): Boolean {
        return (primary as ModeCallback).onItemClicked(p0, p1)
    }


    override fun onCreateMode(param1: Mode, param2: Menu): Boolean {
        return (primary as ModeCallback).onCreateMode(param1, param2)
    }
    /**
     * Wraps eventBuilder with the given base details into an m2_2 entry through its builder and
     * sends it through the TransportHolder in secondary. A null eventBuilder sends nothing, and
     * any exception is logged under BillingLogger rather than thrown.
     */
    fun logCommonEvent(eventBuilder: u1_2?, base: f2_2?) {
        if (eventBuilder == null) {
            return
        }
        try {
            val builder = m2_2.t()
            builder.c(base)
            builder.b()
            m2_2.n(builder.s as m2_2,eventBuilder)
            val entry = builder.a() as m2_2
            (secondary as TransportHolder).send(entry)
        } catch (e: Throwable) {
            u_2.f("BillingLogger", "Unable to log.", e)
        }
    }
    /**
     * Same build-and-send path as logCommonEvent, but always uses primary as the base, sets the
     * details through m2_2.p and has no null check.
     */
    fun logEventDetails(eventDetails: b2_2?) {
        try {
            val builder = m2_2.t()
            builder.c(primary as f2_2?)
            builder.b()
            m2_2.p(builder.s as m2_2, eventDetails)
            val entry = builder.a() as m2_2
            (secondary as TransportHolder).send(entry)
        } catch (e: Throwable) {
            u_2.f("BillingLogger", "Unable to log.", e)
        }
    }
    /**
     * Lets the wrapped callback finish first, then tears down the activity's mode UI and tells the
     * host.
     */
    override fun onDestroyMode(param1: Mode) {
        (primary as ModeCallback).onDestroyMode(param1)
        val owner = (secondary as ActivityDelegate)
        if (owner.modePopup != null) {
            // A queued popup show is cancelled only when a popup exists.
            owner.window.getDecorView().removeCallbacks(owner.showPopupRunnable)
        }
        if (owner.modeView != null) {
            val previous = owner.fadeAnimator
            // Cancelling the previous fade keeps a single animator attached to fadeAnimator.
            previous?.cancel()
            val animator = ViewCompat.animate(owner.modeView)
            animator.alpha(0.0f)
            owner.fadeAnimator = animator
            animator.setListener(ModeAnimationListener(2,this))
        }
        (owner.callback as ActionModeHost).onSupportActionModeFinished(owner.actionMode)
        // Cleared only after the host has been handed the old mode.
        owner.actionMode = null
        val view = owner.contentRoot
        view.requestApplyInsets()
        owner.refreshState()
    }

    fun lookupEntry(keyRequest: EntryKey): Entry? {
        synchronized(secondary!!) {
            val delegate = primary as EntryRegistry
            return delegate.entryFor(keyRequest)
        }
    }
    /**
     * Same path as logCommonEvent, but for x1_2 events set through m2_2.o.
     */
    fun logResponseEvent(eventBuilder: x1_2?, baseEventDetails: f2_2?) {
        if (eventBuilder == null) {
            return
        }
        try {
            val builder = m2_2.t()
            builder.c(baseEventDetails)
            builder.b()
            m2_2.o(builder.s as m2_2, eventBuilder)
            val entry = builder.a() as m2_2
            (secondary as TransportHolder).send(entry)
        } catch (e: Throwable) {
            u_2.f("BillingLogger", "Unable to log.", e)
        }
    }
    /**
     * Rebuilds eventType with serializeEmptyValues set on a copy of its o() part. A nonzero result
     * goes into a copy of the base details for this event only, unlike logEventWithStatus, and
     * primary is never replaced. A null eventType throws at the !!, and that exception is caught
     * and logged.
     */
    fun logEventWithDuration(
        eventType: u1_2?,
        result: Long,
        serializeEmptyValues: Boolean
    ) {
        try {
            val eventDetailsBuilder = eventType!!.g() as t1_2
            val durationBuilder = eventType.o().g() as i2_2
            durationBuilder.b()
            k2_2.n(durationBuilder.s as k2_2, serializeEmptyValues)
            eventDetailsBuilder.b()
            u1_2.r(eventDetailsBuilder.s as u1_2, durationBuilder.a() as k2_2)
            val newEventType = eventDetailsBuilder.a() as u1_2

            // Если результат не равен 0L, создаем новый baseEventDetails с этим значением
            val updatedBaseEventDetails = if (result != 0L) {
                val statusBuilder = (primary as f2_2).g() as e2_2
                statusBuilder.b()
                f2_2.r(statusBuilder.s as f2_2, result)
                statusBuilder.a() as f2_2
            } else {
                primary as f2_2?
            }

            this.logCommonEvent(newEventType, updatedBaseEventDetails)
        } catch (e: Throwable) {
            u_2.f("BillingLogger", "Unable to log.", e)
        }
    }
    /**
     * logCommonEvent already catches its own failures, so this catch covers the cast of primary.
     */
    fun logEvent(eventBuilder: u1_2?) {
        try {
            this.logCommonEvent(eventBuilder, primary as f2_2?)
        } catch (e: Throwable) {
            u_2.f("BillingLogger", "Unable to log.", e)
        }
    }
    /**
     * Replays queued items to the event sink in order. An ErrorItem becomes error("VideoError",
     * message, null), and anything else must be an EventItem and goes to success. Without a
     * channel holder in primary the queue is kept for a later call. It is cleared only after a
     * full pass, so a throw mid-loop leaves every item queued.
     */
    fun dispatchPendingErrors() {
        val pendingErrors = secondary as java.util.ArrayList<*>
        if (primary as EventChannelHolder? == null) {
            return
        }
        val size = pendingErrors.size
        var i = 0
        while (i < size) {
            val errorItem = pendingErrors[i]
            i++
            if (errorItem is ErrorItem) {
                val videoResult = errorItem
                val errorHandler = primary as EventChannelHolder
                val errorMessage = videoResult.message
                (errorHandler.sink as EventSink).error("VideoError", errorMessage, null)
            } else {
                val regularResult = errorItem as EventItem
                val errorHandler = primary as EventChannelHolder
                (errorHandler.sink as EventSink).success(regularResult)
            }
        }
        pendingErrors.clear()
    }

    /**
     * Same lock as the other registry lookups.
     */
    fun lookupCache(keyRequest: EntryKey?): Entry? {
        synchronized(secondary!!) {
            val delegate = primary as EntryRegistry
            return delegate.cachedEntryFor(keyRequest)
        }
    }
    /**
     * Same path as logCommonEvent, but for q2_2 events set through m2_2.s, with primary as the
     * base.
     */
    fun logClientEvent(eventBuilder: q2_2?){
        if (eventBuilder == null) {
            return
        }
        try {
            val builder = m2_2.t()
            builder.c(primary as f2_2?)
            builder.b()
            m2_2.s(builder.s as m2_2, eventBuilder)
            val entry = builder.a() as m2_2
            (secondary as TransportHolder).send(entry)
        } catch (e: Throwable) {
            u_2.f("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Removes secondary's listener from primary's set under the set's own lock, so removal cannot
     * race other users of that lock.
     */
    override fun removeListener(keyRequest: Outcome) {
        val listenerHolder = primary as ListenerSet
        val listener = secondary as Listener
        synchronized(listenerHolder.lock) {
            listenerHolder.listeners.remove(listener)
        }
    }

    /**
     * Computes AES-CMAC of message with the key in primary and the Provider in secondary, then
     * truncates the result. For example, an outputLength of 10 returns the first 10 of the 16 tag
     * bytes, and 16 returns the tag as is. A negative length makes Arrays.copyOf throw. A new Mac
     * is created on each call, so no Mac state carries over.
     */
    override fun computeCmac(message: ByteArray, outputLength: Int): ByteArray {
        if (outputLength > 16) {
            throw InvalidAlgorithmParameterException("outputLength must not be larger than 16")
        }
        val spec = primary as SecretKeySpec
        val mac = Mac.getInstance("AESCMAC", secondary as Provider)
        mac.init(spec)
        val output = mac.doFinal(message)
        return if (outputLength != output.size) {
            Arrays.copyOf(output, outputLength)
        } else {
            output
        }
    }
    /**
     * Same path as logCommonEvent with primary as the base, setting the p2_2 details through
     * m2_2.r; there is no null check.
     */
    fun logSubmission(
        baseEventDetails: p2_2?
    ) {
        try {
            val clientInfoEntry = secondary as TransportHolder
            val builder = m2_2.t()
            builder.c(primary as f2_2?)
            builder.b()
            m2_2.r(builder.s as m2_2, baseEventDetails)
            val newEntry = builder.a() as m2_2
            clientInfoEntry.send(newEntry)
        } catch (e: Throwable) {
            u_2.f("BillingLogger", "Unable to log.", e)
        }
    }

}
