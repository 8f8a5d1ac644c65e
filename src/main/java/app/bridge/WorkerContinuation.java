/*
 * Continuation state for HealthBackgroundWorker.doWork, with public slots for a deferred, an
 * engine and a failure. invokeSuspend records the resumed result, sets the top bit of label, and
 * calls doWork again with itself.
 */
package app.bridge;

import ai.mesto.mesto_sport.HealthBackgroundWorker;

import io.flutter.embedding.engine.FlutterEngine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.CompletableDeferred;

public final class WorkerContinuation extends ContinuationImpl {
    public CompletableDeferred deferred;
    public FlutterEngine engine;
    public Throwable failure;
    public Object result;
    public int label;
    public final HealthBackgroundWorker worker;

    public WorkerContinuation(HealthBackgroundWorker worker, Continuation completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return worker.doWork(this);
    }
}
