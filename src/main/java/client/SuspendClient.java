/*
 * Preference client calls, each a suspend frame in the same form as SuspendBridge's. value(name)
 * maps every DataStore snapshot to one key's raw value, and first() takes the current one; decode
 * passes Strings through the store's converter; task runs a CoroutineTask of a given kind in a
 * child scope. The calls that build lists keep them in the frame, so items gathered before a
 * suspension survive it.
 */
package client;

import static androidx.datastore.preferences.core.PreferencesKeys.stringKey;
import static bridge.SuspendBridge.SUSPENDED;
import static bridge.SuspendBridge.resumed;
import static kotlinx.coroutines.flow.FlowKt.first;

import androidx.datastore.preferences.core.*;

import app.bridge.CoroutineTask;
import app.datastore.*;
import app.suspend.*;

import java.util.*;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.flow.*;

/** Suspend calls of the app's preference client, resumed like SuspendBridge's. */
public final class SuspendClient {
    public final PreferencesStore store;

    public SuspendClient(PreferencesStore store) {
        this.store = store;
    }

    Flow<Object> value(Object name) {
        // Emits null for snapshots without the key, since Preferences.get answers null then.
        return (down, k) -> store.getDataStore().getData().collect((p, k2) -> down.emit(p.get(stringKey((String) name)), k2), k);
    }

    Object task(Object receiver, int kind, Continuation f) {
        // coroutineScope returns only once the task and any children it starts have finished.
        return CoroutineScopeKt.coroutineScope(new CoroutineTask(receiver, kind), f);
    }

    Object decode(Object value) {
        // An Integer 3 comes back as 3; only String values reach the converter.
        return PreferenceStores.decodePreference(value, store.getConverter());
    }

    /** The value stored under name. */
    public Object fetch(Object name, Continuation c) {
        var f = c instanceof ClientFetchContinuation g && g.label < 0 ? g : new ClientFetchContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : first(value(name), f);
    }

    /** The value stored under name, decoded. */
    public Object load(Object name, Continuation c) {
        var f = c instanceof ClientLoadContinuation g && g.label < 0 ? g : new ClientLoadContinuation(this, (ContinuationImpl) c);
        Object r = f.label < 0 ? resumed(f.result) : first(value(name), f);
        // Decoded on both the fresh and the resumed path, so load answers the converted value
        // either way, while the suspension marker passes through.
        return r == SUSPENDED ? r : decode(r);
    }

    /** Stores the pair (name, value) unless the name is stored; answers the preferences. */
    public Object insert(Object pair, Continuation c) {
        var f = c instanceof ClientInsertContinuation g && g.label < 0 ? g : new ClientInsertContinuation(this, (ContinuationImpl) c);
        Pair<String, Object> p = (Pair) pair;
        // With nothing stored under p's name, p's value is stored; with "x" already stored, "x" is
        // written back unchanged.
        return f.label < 0 ? resumed(f.result) : update(p.getFirst(), (Function1) old -> old == null ? p.getSecond() : old, f);
    }

    /** Stores under name what change makes of its value; answers the preferences. */
    public Object update(Object name, Object change, Continuation c) {
        var f = c instanceof ClientUpdateContinuation g && g.label < 0 ? g : new ClientUpdateContinuation(this, (ContinuationImpl) c);
        // Returning here keeps the resumed call, whose name is null, from building a key.
        if (f.label < 0) return resumed(f.result);
        Preferences.Key key = stringKey((String) name);
        return PreferencesKt.edit(store.getDataStore(), (p, k) -> {
            // change gets the current value, or null when it is absent, and its answer is stored
            // under the same key.
            p.set(key, ((Function1) change).invoke(p.get(key)));
            return Unit.INSTANCE;
        }, f);
    }

    /** Rewrites the preferences as they stand; answers them. */
    public Object refresh(Continuation c) {
        var f = c instanceof ClientRefreshContinuation g && g.label < 0 ? g : new ClientRefreshContinuation(this, (ContinuationImpl) c);
        // The identity transform writes the same preferences back, and updateData answers them.
        return f.label < 0 ? resumed(f.result) : store.getDataStore().updateData((p, k) -> p, f);
    }

    /** The store's entries as a map. */
    public Object sync(Continuation c) {
        var f = c instanceof ClientSyncContinuation g && g.label < 0 ? g : new ClientSyncContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : task(store, 3, f);
    }

    /** The value of a CompletableDeferred once complete. */
    public Object resolve(Object deferred, Continuation c) {
        var f = c instanceof ClientResolveContinuation g && g.label < 0 ? g : new ClientResolveContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : task(deferred, 0, f);
    }

    /** Runs flow to its end. */
    public Object send(Object flow, Continuation c) {
        var f = c instanceof ClientSendContinuation g && g.label < 0 ? g : new ClientSendContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : task(flow, 2, f);
    }

    /** Every value of flow, in order. */
    public Object collect(Object flow, Continuation c) {
        var f = c instanceof ClientCollectContinuation g && g.label < 0 ? g : new ClientCollectContinuation(this, (ContinuationImpl) c);
        // When resumed, collection has ended and f.items already holds every value.
        if (f.label < 0) resumed(f.value);
        else {
            f.items = new ArrayList();
            if (((Flow) flow).collect(add(f.items), f) == SUSPENDED) return SUSPENDED;
        }
        // An empty flow answers an empty list.
        return f.items;
    }

    /**
     * Returns Unit so the upstream flow keeps emitting; emissions 1, 2 and 3 are appended to the
     * end of to in that order.
     */
    static FlowCollector add(List to) {
        return (v, k) -> {
            to.add(v);
            return Unit.INSTANCE;
        };
    }

    /** The decoded values stored under names, in order. */
    public Object readAll(Object names, Continuation c) {
        var f = c instanceof ClientReadAllContinuation g && g.label < 0 ? g : new ClientReadAllContinuation(this, (ContinuationImpl) c);
        if (f.label < 0) resumed(f.value);
        else {
            f.items = (List) names;
            // One snapshot serves every name, so all the values come from the same state.
            if ((f.value = first(store.getDataStore().getData(), f)) == SUSPENDED) return SUSPENDED;
        }
        List values = new ArrayList();
        // For example, names ["a", "b"] with only a stored give [decoded a, null], and duplicate
        // names repeat their value.
        for (Object name : f.items) values.add(decode(((Preferences) f.value).get(stringKey((String) name))));
        return values;
    }

    /** The decoded value of name in source's first preferences. */
    public Object query(Object name, Object source, Continuation c) {
        var f = c instanceof ClientQueryContinuation g && g.label < 0 ? g : new ClientQueryContinuation(this, (ContinuationImpl) c);
        if (f.label < 0) resumed(f.value);
        else {
            // Saved because the resumed call brings no arguments.
            f.name = (String) name;
            // source has to emit Preferences, or the cast below fails.
            if ((f.value = first((Flow) source, f)) == SUSPENDED) return SUSPENDED;
        }
        return decode(((Preferences) f.value).get(stringKey(f.name)));
    }

    /** items, then pending, then every value of source. */
    public Object merge(Object items, Object pending, Object source, Continuation c) {
        var f = c instanceof ClientMergeContinuation g && g.label < 0 ? g : new ClientMergeContinuation(this, (ContinuationImpl) c);
        if (f.label < 0) resumed(f.value);
        else {
            f.items = (List) items;
            // Copied, so the caller's pending list is left unchanged by the additions.
            f.pending = new ArrayList((List) pending);
            if (((Flow) source).collect(add(f.pending), f) == SUSPENDED) return SUSPENDED;
        }
        List all = new ArrayList(f.items);
        all.addAll(f.pending);
        // For example, items [1, 2], pending [3] and a source emitting 4 then 5 give [1, 2, 3, 4,
        // 5].
        return all;
    }
}
