package bridge;

import static androidx.datastore.preferences.core.PreferencesKeys.stringKey;
import static kotlinx.coroutines.flow.FlowKt.first;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKt;

import app.bridge.SyncSuspendLambda;
import app.datastore.FlowOperator;
import app.datastore.PreferencesStore;
import app.datastore.StoreCollector;
import app.datastore.StoreLoader;
import app.suspend.*;

import java.util.*;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Suspend calls over the app's preference store. A frame (app.suspend) resumed with the sign bit of
 * its label set finishes its call from what it saved, since it calls again with null arguments.
 */
public final class SuspendBridge {
    public static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();
    public final PreferencesStore store;

    public SuspendBridge(PreferencesStore store) {
        this.store = store;
    }

    /** The value a frame was resumed with, or its failure thrown. */
    public static Object resumed(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }

    DataStore<Preferences> ds() {
        return store.getDataStore();
    }

    /** The preference named key as a Double, null when absent (FlowOperator mode 0). */
    public Object get(Object key, Continuation c) {
        var f = c instanceof BridgeGetContinuation g && g.label < 0 ? g : new BridgeGetContinuation(this, (ContinuationImpl) c);
        Flow<Object> value = (down, k) -> ds().getData().collect(new FlowOperator((FlowCollector) down, stringKey((String) key), store), k);
        return f.label < 0 ? resumed(f.result) : first(value, f);
    }

    /** Stores flag under name (StoreLoader). */
    public Object put(Object name, Object flag, Continuation c) {
        var f = c instanceof BridgePutContinuation g && g.label < 0 ? g : new BridgePutContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : new StoreLoader((String) name, store, (Boolean) flag).load(f);
    }

    /** Applies block to the preferences in one edit; answers the new preferences. */
    public Object apply(Object block, Continuation c) {
        var f = c instanceof BridgeApplyContinuation g && g.label < 0 ? g : new BridgeApplyContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : PreferencesKt.edit(ds(), new SyncSuspendLambda(block, null, 4), f);
    }

    /** Commits the removal of the named keys (of all when null); answers the new preferences. */
    public Object commit(Object keys, Continuation c) {
        var f = c instanceof BridgeCommitContinuation g && g.label < 0 ? g : new BridgeCommitContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : PreferencesKt.edit(ds(), new SyncSuspendLambda(keys, null, 3), f);
    }

    /** Runs a suspend task (such as a CoroutineTask) in a child scope; answers its result. */
    public Object execute(Object task, Continuation c) {
        var f = c instanceof BridgeExecuteContinuation g && g.label < 0 ? g : new BridgeExecuteContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : CoroutineScopeKt.coroutineScope((Function2) task, f);
    }

    /** Waits for the first preferences holding any wanted name (any preferences for w0.l_2.a). */
    public Object start(Object wanted, Continuation c) {
        var f = c instanceof BridgeStartContinuation g && g.label < 0 ? g : new BridgeStartContinuation(this, (ContinuationImpl) c);
        return f.label < 0 ? resumed(f.result) : first(ds().getData(), new SyncSuspendLambda(wanted, null, 6), f);
    }

    /** The stored key names that are in names, all when null (StoreCollector mode 0). */
    public Object readKeys(Object names, Continuation c) {
        var f = c instanceof BridgeReadKeysContinuation g && g.label < 0 ? g : new BridgeReadKeysContinuation(this, (ContinuationImpl) c);
        if (f.label < 0) resumed(f.value);
        else {
            f.keys = (Set) names;
            Flow<Object> keys = (down, k) -> ds().getData().collect(new StoreCollector((FlowCollector) down, 0), k);
            if ((f.value = first(keys, f)) == SUSPENDED) return SUSPENDED;
        }
        List<String> found = new ArrayList<>();
        for (Object key : (Set) f.value) {
            String name = ((Preferences.Key) key).getName();
            if (f.keys == null || f.keys.contains(name)) found.add(name);
        }
        return f.result = found;
    }

    /** Stores each entry of values; answers them as read back from the new preferences. */
    public Object writeKeys(Object values, Continuation c) {
        var f = c instanceof BridgeWriteKeysContinuation g && g.label < 0 ? g : new BridgeWriteKeysContinuation(this, (ContinuationImpl) c);
        if (f.label < 0) resumed(f.value);
        else {
            Map<String, Object> map = (Map) values;
            f.keys = map.keySet();
            Function2 write = (p, k) -> {
                map.forEach((name, v) -> ((MutablePreferences) p).set((Preferences.Key) stringKey(name), v));
                return Unit.INSTANCE;
            };
            if ((f.value = PreferencesKt.edit(ds(), write, f)) == SUSPENDED) return SUSPENDED;
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        for (Object name : f.keys) stored.put((String) name, ((Preferences) f.value).get(stringKey((String) name)));
        return f.result = stored;
    }
}
