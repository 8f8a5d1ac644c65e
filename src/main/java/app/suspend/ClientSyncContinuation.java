package app.suspend;

import client.SuspendClient;
import coroutines.ContinuationImpl;

public final class ClientSyncContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientSyncContinuation(SuspendClient client, ContinuationImpl completion) {
        this.delegate = client;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The resumed value goes into result before sync is re-entered with this frame as its
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.sync(this);
    }
}
