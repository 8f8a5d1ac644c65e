/*
 * Carries the state of a suspended SuspendClient.update call; on resume it stores the delivered
 * value and calls update again with two null arguments and itself.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientUpdateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientUpdateContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this entry as a resume, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.update(null, null, this);
    }
}
