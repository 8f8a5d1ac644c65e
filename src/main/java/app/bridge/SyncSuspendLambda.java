/*
 * Packs nine small coroutine bodies into one SuspendLambda class, chosen by kind, with receiver
 * and captured holding each body's inputs. create builds a fresh copy of the same kind, taking the
 * coroutine's first argument as receiver for kinds 3 to 6, and invoke builds one copy and runs its
 * body once. The bodies start a headless Flutter engine with three method channels (0), answer a
 * MethodChannel.Result with a list or an error (1, 7, 2), edit DataStore preferences (3, 4),
 * compare state versions (5), check stored key names (6), and list albums before replying through
 * a kind 7 copy (8).
 */
package app.bridge;

import ai.mesto.mesto_sport.HealthBackgroundWorker;

import android.content.ContentResolver;
import android.content.Context;

import albums.Album;
import albums.AlbumSource;
import albums.Albums;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import app.datastore.Data;
import app.datastore.KeySets;
import app.datastore.State;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SyncSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the body in create, invoke and invokeSuspend. Any value other than 0 to 7 runs the
     * album body.
     */
    public final int kind;
    /**
     * Not final: the second constructor leaves it null, and create then sets it from the
     * coroutine's argument.
     */
    public Object receiver;
    /**
     * Its type depends on kind: a deferred, a result list, an exception, a key list, an edit
     * function, a state, a key set or a result.
     */
    public final Object captured;

    public SyncSuspendLambda(Object receiver, Object captured, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.receiver = receiver;
        this.captured = captured;
    }

    public SyncSuspendLambda(Object captured, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The casts check that receiver and captured match the kind's types, so a mismatched pair
        // fails here with ClassCastException. value is ignored for kinds 0, 1, 2, 7 and 8.
        switch (kind) {
            case 0:
                return new SyncSuspendLambda((Context) receiver, (CompletableDeferred) captured, completion, 0);
            case 1:
                return new SyncSuspendLambda((MethodChannel.Result) receiver, (List) captured, completion, 1);
            case 2:
                return new SyncSuspendLambda((MethodChannel.Result) receiver, (Exception) captured, completion, 2);
            case 3:
                {
                    SyncSuspendLambda lambda = new SyncSuspendLambda((List) captured, completion, 3);
                    lambda.receiver = value;
                    return lambda;
                }
            case 4:
                {
                    SyncSuspendLambda lambda = new SyncSuspendLambda((kotlin.jvm.functions.Function1) captured, completion, 4);
                    lambda.receiver = value;
                    return lambda;
                }
            case 5:
                {
                    SyncSuspendLambda lambda = new SyncSuspendLambda((State) captured, completion, 5);
                    lambda.receiver = value;
                    return lambda;
                }
            case 6:
                {
                    SyncSuspendLambda lambda = new SyncSuspendLambda((Set) captured, completion, 6);
                    lambda.receiver = value;
                    return lambda;
                }
            case 7:
                return new SyncSuspendLambda((MethodChannel.Result) receiver, (ArrayList) captured, completion, 7);
            default:
                // A copy of a kind outside 0 to 7 comes back as kind 8.
                return new SyncSuspendLambda((AlbumSource) receiver, (MethodChannel.Result) captured, completion, 8);
        }
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Kinds 0, 5 and 6 return what invokeSuspend returns. Every other kind discards it and
        // returns Unit.
        switch (kind) {
            // The casts on o only check its type. Kinds 0, 1, 2, 7 and 8 ignore it, because create
            // drops value for them.
            case 0:
                return ((SyncSuspendLambda) create((CoroutineScope) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
            case 1:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((CoroutineScope) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((CoroutineScope) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((MutablePreferences) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 4:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((MutablePreferences) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 5:
                return ((SyncSuspendLambda) create((State) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((SyncSuspendLambda) create((Preferences) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
            case 7:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((CoroutineScope) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((CoroutineScope) o, (Continuation) o1);
                    Unit unit = Unit.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    /**
     * No body calls a suspending function, so each call runs its body to the end and never returns
     * a suspension marker. throwOnFailure rethrows the exception of a failed Result before any
     * work is done.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                {
                    Context worker = (Context) receiver;
                    ResultKt.throwOnFailure(result);
                    FlutterLoader loader = FlutterInjector.instance().flutterLoader();
                    // The loader is initialized only while it is not yet, so repeated runs
                    // skip it.
                    if (!loader.initialized()) {
                        loader.startInitialization(worker.getApplicationContext());
                        // This blocks until loading finishes, so the bundle path read later is
                        // ready.
                        loader.ensureInitializationComplete(worker.getApplicationContext(), null);
                    }
                    // A new engine is created on every run of kind 0, even when the loader was
                    // already set up.
                    FlutterEngine engine = new FlutterEngine(worker.getApplicationContext());
                    Context applicationContext = worker.getApplicationContext();
                    DartExecutor executor = engine.getDartExecutor();
                    BinaryMessenger messenger = executor.getBinaryMessenger();
                    // Both messengers come from the same executor, so all three channels share one
                    // messenger.
                    BinaryMessenger workerMessenger = executor.getBinaryMessenger();
                    // Under a supervisor job, a failing child coroutine in this scope does not
                    // cancel its siblings. Children run on the IO dispatcher.
                    CompletableJob job = SupervisorKt.SupervisorJob(null);
                    CoroutineScope scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));
                    new MethodChannel(messenger, "ai.mesto.sport/utc_steps").setMethodCallHandler(new ScopedCallHandler(0, scope, applicationContext));
                    Context phoneContext = worker.getApplicationContext();
                    new MethodChannel(workerMessenger, "ai.mesto.sport/phone_steps").setMethodCallHandler(new SportPlatformHandler(phoneContext, 5));
                    MethodChannel workerChannel = new MethodChannel(workerMessenger, "ai.mesto.sport/health_worker");
                    CompletableDeferred deferred = (CompletableDeferred) captured;
                    // The deferred from captured goes only to this channel's router. The
                    // entrypoint below also gets one argument, "health-background-sync".
                    workerChannel.setMethodCallHandler(new ActionRouter(0, deferred));
                    // The three channel handlers are attached before the "main" entrypoint is
                    // started through executeDartEntrypoint, so they exist when that code begins.
                    executor.executeDartEntrypoint(new DartExecutor.DartEntrypoint(loader.findAppBundlePath(), "main"), CollectionsKt.listOf("health-background-sync"));
                    // Kind 0 hands back the engine, not Unit.
                    return engine;
                }
            case 1:
                // Sends the captured list as the success value. Kind 7 does the same with an
                // ArrayList.
                ResultKt.throwOnFailure(result);
                ((MethodChannel.Result) receiver).success((List) captured);
                return unit;
            case 2:
                {
                    ResultKt.throwOnFailure(result);
                    MethodChannel.Result reply = (MethodChannel.Result) receiver;
                    String message = ((Exception) captured).getMessage();
                    // A null exception message falls back to fixed text, so the error always
                    // carries a message. The code is utc_steps_read and there are no details.
                    reply.error("utc_steps_read", message == null ? "UTC step read failed" : message, null);
                    return unit;
                }
            case 3:
                {
                    MutablePreferences preferences = (MutablePreferences) receiver;
                    ResultKt.throwOnFailure(result);
                    List keys = (List) captured;
                    // A null key list clears every preference. Otherwise only the named string
                    // keys are removed, and an empty list removes nothing.
                    if (keys != null) {
                        for (Object key : keys) {
                            preferences.remove(PreferencesKeys.stringKey((String) key));
                        }
                    } else {
                        preferences.clear();
                    }
                    return unit;
                }
            case 4:
                {
                    ResultKt.throwOnFailure(result);
                    // The captured function applies any edit to these same mutable preferences.
                    MutablePreferences preferences = (MutablePreferences) receiver;
                    ((kotlin.jvm.functions.Function1) captured).invoke(preferences);
                    return unit;
                }
            case 5:
                {
                    ResultKt.throwOnFailure(result);
                    State state = (State) receiver;
                    // True only for a Data whose version is at most the captured state's. For
                    // example, 3 against 5 is true and 6 against 5 is false.
                    return state instanceof Data && state.version <= ((State) captured).version;
                }
            case 6:
                {
                    ResultKt.throwOnFailure(result);
                    // The names of every stored key are gathered first, whatever the value type.
                    Iterable keys = ((Preferences) receiver).asMap().keySet();
                    ArrayList names = new ArrayList<>();
                    for (Preferences.Key key : (Iterable<Preferences.Key>) keys) {
                        names.add(key.getName());
                    }
                    Set wanted = (Set) captured;
                    boolean matches = true;
                    // An identity comparison: only that exact MIGRATE_ALL_KEYS object skips the
                    // check and yields true. An empty wanted set gives false.
                    if (wanted != KeySets.MIGRATE_ALL_KEYS) {
                        // True when any wanted key is already present.
                        matches = false;
                        for (Object name : wanted) {
                            // Each wanted name gets a linear scan. For example, with stored names
                            // [a, b] and wanted {c, b}, c misses and b matches.
                            if (names.contains((String) name)) {
                                matches = true;
                                break;
                            }
                        }
                    }
                    return matches;
                }
            case 7:
                ResultKt.throwOnFailure(result);
                ((MethodChannel.Result) receiver).success((ArrayList) captured);
                return unit;
            default:
                {
                    ResultKt.throwOnFailure(result);
                    // Albums are read through the static resolver, not through the receiver.
                    ContentResolver resolver = AlbumSource.resolver;
                    Iterable entries = Albums.byId(resolver).values();
                    ArrayList list = new ArrayList<>();
                    Iterator iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Album entry = (Album) iterator.next();
                        // Each album becomes a two-entry map with its id and name, in the order
                        // the byId map yields them.
                        list.add(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("id", entry.id), new kotlin.Pair("name", entry.name)));
                    }
                    CoroutineScope scope = ((AlbumSource) receiver).scope;
                    // The list is sent from a kind 7 copy launched on the main dispatcher, so the
                    // reply leaves from the main thread. This body returns without waiting for it.
                    kotlinx.coroutines.BuildersKt.launch(scope, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new SyncSuspendLambda((MethodChannel.Result) captured, list, null, 7));
                    return unit;
                }
        }
    }
}
