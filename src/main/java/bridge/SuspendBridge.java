/*
 * Each suspend call is an entry method plus a frame class that holds its label and saved values. A
 * fresh call starts the DataStore or flow work with the frame as its continuation; if that work
 * returns SUSPENDED, so does the method, and the frame calls back in later. Calls whose answer
 * needs work after the suspension save their inputs in the frame. Every call reads or edits the
 * one DataStore that the PreferencesStore gives.
 */
package bridge;

import static androidx.datastore.preferences.core.PreferencesKeys.stringKey;
import static kotlinx.coroutines.flow.FlowKt.first;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.*;

import app.bridge.SyncSuspendLambda;
import app.datastore.*;
import app.suspend.*;

import java.util.*;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.flow.*;

/** Suspend calls over the app's preference store. A resumed frame (app.suspend: label sign bit set) calls
 * again with null arguments, so the call finishes from what the frame saved. */
public final class SuspendBridge {
    /**
     * The marker a suspend call returns instead of a value when it has to wait.
     */
    public static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
    public final PreferencesStore store;

    public SuspendBridge(PreferencesStore store) {
        this.store = store;
    }

    /** The value a frame was resumed with, or its failure thrown. */
    public static Object resumed(Object result) {
        // A failed Result is rethrown here; a plain value passes through unchanged.
        ResultKt.throwOnFailure(result);
        return result;
    }

    DataStore<Preferences> ds() {
        return store.getDataStore();
    }

    /** The preference named key as a Double (FlowOperator 0). */
    public Object get(Object key, Continuation c) {
        // The frame is reused only when it is this method's own frame with a negative label;
        // otherwise c is the caller's continuation and gets a new frame.
        var f = c instanceof BridgeGetContinuation g && g.label < 0 ? g : new BridgeGetContinuation(this, (ContinuationImpl) c);
        // A flow that collects the store's data through FlowOperator, so first() gets the first
        // value FlowOperator emits for this key.
        Flow<Object> value = (down, k) -> ds().getData().collect(new FlowOperator((FlowCollector) down, stringKey((String) key), store), k);
        // On resumption, the value first() delivered is the answer as it stands.
        return f.label < 0 ? resumed(f.result) : first(value, f);
    }

    /** Stores flag under name (StoreLoader). */
    public Object put(Object name, Object flag, Continuation c) {
        var f = c instanceof BridgePutContinuation g && g.label < 0 ? g : new BridgePutContinuation(this, (ContinuationImpl) c);
        // The casts run only on a fresh call, because the ternary skips them when the frame is
        // resumed.
        return f.label < 0 ? resumed(f.result) : new StoreLoader((String) name, store, (Boolean) flag).load(f);
    }

    /** Edits the preferences with block; answers them. */
    public Object apply(Object block, Continuation c) {
        var f = c instanceof BridgeApplyContinuation g && g.label < 0 ? g : new BridgeApplyContinuation(this, (ContinuationImpl) c);
        // edit runs SyncSuspendLambda kind 4 on a mutable copy and commits it as one atomic write,
        // answering the new preferences; commit does the same with kind 3.
        return f.label < 0 ? resumed(f.result) : PreferencesKt.edit(ds(), new SyncSuspendLambda(block, null, 4), f);
    }

    /** Removes the named keys (all when null); answers the preferences. */
    public Object commit(Object keys, Continuation c) {
        var f = c instanceof BridgeCommitContinuation g && g.label < 0 ? g : new BridgeCommitContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : PreferencesKt.edit(ds(), new SyncSuspendLambda(keys, null, 3), f);
    }

    /** Runs a suspend task (a CoroutineTask) in a child scope. */
    public Object execute(Object task, Continuation c) {
        var f = c instanceof BridgeExecuteContinuation g && g.label < 0 ? g : new BridgeExecuteContinuation(this, (ContinuationImpl) c);
        // coroutineScope runs task with a child scope and returns once the task and its children
        // finish.
        return f.label < 0 ? resumed(f.result) : CoroutineScopeKt.coroutineScope((Function2) task, f);
    }

    /** The first preferences holding any wanted name (any for KeySets.MIGRATE_ALL_KEYS). */
    public Object start(Object wanted, Continuation c) {
        var f = c instanceof BridgeStartContinuation g && g.label < 0 ? g : new BridgeStartContinuation(this, (ContinuationImpl) c);
        // first() with a predicate: the answer is the first snapshot for which SyncSuspendLambda
        // kind 6 answers true.
        return f.label < 0 ? resumed(f.result) : first(ds().getData(), new SyncSuspendLambda(wanted, null, 6), f);
    }

    /** The stored key names among names, all when null (StoreCollector 0). */
    public Object readKeys(Object names, Continuation c) {
        var f = c instanceof BridgeReadKeysContinuation g && g.label < 0 ? g : new BridgeReadKeysContinuation(this, (ContinuationImpl) c);
        // When resumed, f.value holds the key set that first() delivered and f.keys holds the
        // names saved before suspending.
        if (f.label < 0) resumed(f.value);
        else {
            // Saved for after the suspension; a null set here means every name.
            f.keys = (Set) names;
            Flow<Object> keys = (down, k) -> ds().getData().collect(new StoreCollector((FlowCollector) down, 0), k);
            if ((f.value = first(keys, f)) == SUSPENDED) return SUSPENDED;
        }
        List<String> found = new ArrayList<>();
        for (Object key : (Set) f.value) {
            String name = ((Preferences.Key) key).getName();
            // For example, names {"a", "c"} with stored keys a and b give ["a"], and null names
            // give ["a", "b"].
            if (f.keys == null || f.keys.contains(name)) found.add(name);
        }
        return f.result = found;
    }

    /** Stores values; answers them as read back. */
    public Object writeKeys(Object values, Continuation c) {
        var f = c instanceof BridgeWriteKeysContinuation g && g.label < 0 ? g : new BridgeWriteKeysContinuation(this, (ContinuationImpl) c);
        if (f.label < 0) resumed(f.value);
        else {
            Map<String, Object> map = (Map) values;
            // Only the names are saved; the write happens inside edit and is not redone on
            // resumption.
            f.keys = map.keySet();
            Function2 write = (p, k) -> {
                map.forEach((name, v) -> ((MutablePreferences) p).set((Preferences.Key) stringKey(name), v));
                return Unit.INSTANCE;
            };
            if ((f.value = PreferencesKt.edit(ds(), write, f)) == SUSPENDED) return SUSPENDED;
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        // Read back from the Preferences that edit answers, which is the state just after this
        // write.
        for (Object name : f.keys) stored.put((String) name, ((Preferences) f.value).get(stringKey((String) name)));
        return f.result = stored;
    }
}
