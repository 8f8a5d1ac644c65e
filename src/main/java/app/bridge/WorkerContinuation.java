package app.bridge;

import ai.mesto.mesto_sport.HealthBackgroundWorker;

public final class WorkerContinuation extends pf.c_2 {
    public gg.m_2 deferred;
    public ie.c_2 engine;
    public Throwable failure;
    public Object result;
    public int label;
    public final HealthBackgroundWorker worker;

    public WorkerContinuation(HealthBackgroundWorker worker, nf.d_2 completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // result and the high bit of label are set before re-entering doWork with this same
        // object, so that call sees them.
        this.result = result;
        label |= 0x80000000;
        return worker.doWork(this);
    }
}
