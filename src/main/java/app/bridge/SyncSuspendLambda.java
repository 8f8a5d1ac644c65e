package app.bridge;

import ai.mesto.mesto_sport.HealthBackgroundWorker;

import android.content.ContentResolver;
import android.content.Context;

import gg.f0_2;
import gg.k1;
import gg.y_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import t0.q0_2;

/**
 * One class serves nine bodies chosen by kind. captured and receiver hold different types per
 * kind, so the casts in create, invoke and invokeSuspend must agree for each kind.
 */
public final class SyncSuspendLambda extends pf.g_2 implements wf.p_2 {
    public final int kind;
    public Object receiver;
    public final Object captured;

    public SyncSuspendLambda(Object receiver, Object captured, nf.d_2 completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.receiver = receiver;
        this.captured = captured;
    }

    public SyncSuspendLambda(Object captured, nf.d_2 completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final nf.d_2 create(Object value, nf.d_2 completion) {
        // Kinds 3 to 6 bind the incoming value as the new receiver, while the others reuse this
        // receiver. Any kind outside 0 to 7 becomes 8.
        switch (kind) {
            case 0:
                return new SyncSuspendLambda((HealthBackgroundWorker) receiver, (gg.m_2) captured, completion, 0);
            case 1:
                return new SyncSuspendLambda((eb.i_2) receiver, (List) captured, completion, 1);
            case 2:
                return new SyncSuspendLambda((eb.i_2) receiver, (Exception) captured, completion, 2);
            case 3:
                {
                    SyncSuspendLambda lambda = new SyncSuspendLambda((List) captured, completion, 3);
                    lambda.receiver = value;
                    return lambda;
                }
            case 4:
                {
                    SyncSuspendLambda lambda = new SyncSuspendLambda((wf.l_2) captured, completion, 4);
                    lambda.receiver = value;
                    return lambda;
                }
            case 5:
                {
                    SyncSuspendLambda lambda = new SyncSuspendLambda((q0_2) captured, completion, 5);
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
                return new SyncSuspendLambda((eb.i_2) receiver, (ArrayList) captured, completion, 7);
            default:
                return new SyncSuspendLambda((x6.o_2) receiver, (eb.i_2) captured, completion, 8);
        }
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Kinds 0, 5 and 6 return what invokeSuspend returns. Every other kind discards it and
        // returns jf.j_2.a.
        switch (kind) {
            case 0:
                return ((SyncSuspendLambda) create((gg.v_2) o, (nf.d_2) o1)).invokeSuspend(jf.j_2.a);
            case 1:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((gg.v_2) o, (nf.d_2) o1);
                    jf.j_2 unit = jf.j_2.a;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((gg.v_2) o, (nf.d_2) o1);
                    jf.j_2 unit = jf.j_2.a;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((x0.b_2) o, (nf.d_2) o1);
                    jf.j_2 unit = jf.j_2.a;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 4:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((x0.b_2) o, (nf.d_2) o1);
                    jf.j_2 unit = jf.j_2.a;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 5:
                return ((SyncSuspendLambda) create((q0_2) o, (nf.d_2) o1)).invokeSuspend(jf.j_2.a);
            case 6:
                return ((SyncSuspendLambda) create((x0.b_2) o, (nf.d_2) o1)).invokeSuspend(jf.j_2.a);
            case 7:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((gg.v_2) o, (nf.d_2) o1);
                    jf.j_2 unit = jf.j_2.a;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    SyncSuspendLambda lambda = (SyncSuspendLambda) create((gg.v_2) o, (nf.d_2) o1);
                    jf.j_2 unit = jf.j_2.a;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        jf.j_2 unit = jf.j_2.a;
        switch (kind) {
            case 0:
                {
                    j6.s_2 worker = (HealthBackgroundWorker) receiver;
                    j8.b_2.L(result);
                    me.d_2 loader = (me.d_2) a8.g_2.N().s;
                    // The loader is initialized only while its b flag is false, so repeated runs
                    // skip it.
                    if (!loader.b) {
                        loader.e(worker.getApplicationContext());
                        loader.a(worker.getApplicationContext(), null);
                    }
                    ie.c_2 engine = new ie.c_2(worker.getApplicationContext());
                    Context applicationContext = worker.getApplicationContext();
                    je.b_2 executor = engine.c;
                    z7.i_2 messenger = (z7.i_2) executor.w;
                    // This is the same object as messenger, so all three channels share one
                    // messenger.
                    z7.i_2 workerMessenger = (z7.i_2) executor.w;
                    k1 job = new k1();
                    og.e_2 defaultDispatcher = f0_2.a;
                    mg.c_2 scope = y_2.b(nf.f_2.U(job, og.d_2.r));
                    new se.q(messenger, "ai.mesto.sport/utc_steps").b(new ScopedCallHandler(0, scope, applicationContext));
                    Context phoneContext = worker.getApplicationContext();
                    new se.q(workerMessenger, "ai.mesto.sport/phone_steps").b(new ContextCallHandler(phoneContext, 5));
                    se.q workerChannel = new se.q(workerMessenger, "ai.mesto.sport/health_worker");
                    gg.m_2 deferred = (gg.m_2) captured;
                    workerChannel.b(new DeferredCallHandler(0, deferred));
                    // The three channel handlers are attached before the "main" entrypoint is
                    // started through executor.b, so they exist when that code begins.
                    executor.b(new je.a_2((String) ((k0.r_2) loader.e).c, "main"), j8.b_2.F("health-background-sync"));
                    // Kind 0 hands back the engine, not jf.j_2.a.
                    return engine;
                }
            case 1:
                j8.b_2.L(result);
                ((eb.i_2) receiver).a((List) captured);
                return unit;
            case 2:
                {
                    j8.b_2.L(result);
                    eb.i_2 reply = (eb.i_2) receiver;
                    String message = ((Exception) captured).getMessage();
                    // A null exception message is replaced with a fixed text, and the error code
                    // is always utc_steps_read.
                    reply.b("utc_steps_read", message == null ? "UTC step read failed" : message, null);
                    return unit;
                }
            case 3:
                {
                    x0.b_2 preferences = (x0.b_2) receiver;
                    j8.b_2.L(result);
                    List keys = (List) captured;
                    // A null list clears every entry, while an empty list removes nothing.
                    if (keys != null) {
                        for (Object key : keys) {
                            preferences.d(new x0.d_2((String) key));
                        }
                    } else {
                        preferences.b();
                        preferences.a.clear();
                    }
                    return unit;
                }
            case 4:
                {
                    j8.b_2.L(result);
                    x0.b_2 preferences = (x0.b_2) receiver;
                    ((wf.l_2) captured).invoke(preferences);
                    return unit;
                }
            case 5:
                {
                    j8.b_2.L(result);
                    q0_2 state = (q0_2) receiver;
                    // True only for a t0.d_2 whose a does not exceed the captured state's a. For
                    // example, 3 against 5 is true and 6 against 5 is false.
                    return state instanceof t0.d_2 && state.a <= ((q0_2) captured).a;
                }
            case 6:
                {
                    j8.b_2.L(result);
                    Iterable keys = ((x0.b_2) receiver).a().keySet();
                    ArrayList names = new ArrayList<>(kf.k.b0(keys));
                    // The check below compares these a strings, not the key objects themselves.
                    for (x0.d_2 key : (Iterable<x0.d_2>) keys) {
                        names.add(key.a);
                    }
                    Set wanted = (Set) captured;
                    boolean matches = true;
                    // This is an identity comparison: only that exact w0.l_2.a object skips the
                    // check and yields true. An empty wanted set gives false.
                    if (wanted != w0.l_2.a) {
                        // True when any wanted key is already present.
                        matches = false;
                        for (Object name : wanted) {
                            if (names.contains((String) name)) {
                                matches = true;
                                break;
                            }
                        }
                    }
                    return matches;
                }
            case 7:
                j8.b_2.L(result);
                ((eb.i_2) receiver).a((ArrayList) captured);
                return unit;
            default:
                {
                    j8.b_2.L(result);
                    fg.d_2 pattern = x6.h_2.a;
                    ContentResolver resolver = x6.o_2.v;
                    Iterable entries = android.support.v4.media.session.b_2.D(resolver).values();
                    ArrayList list = new ArrayList<>(kf.k.b0(entries));
                    Iterator iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        y6.e_2 entry = (y6.e_2) iterator.next();
                        list.add(kf.u_2.U(new jf.d_2("id", entry.a), new jf.d_2("name", entry.b)));
                    }
                    mg.c_2 scope = ((x6.o_2) receiver).r;
                    og.e_2 defaultDispatcher = f0_2.a;
                    // The id and name maps are delivered by a separately launched kind 7 lambda on
                    // the receiver's scope, and this body returns without waiting for it.
                    y_2.n(scope, mg.n_2.a, null, new SyncSuspendLambda((eb.i_2) captured, list, null, 7), 2);
                    return unit;
                }
        }
    }
}
