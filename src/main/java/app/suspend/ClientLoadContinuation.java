/*
 * Carries the state of a suspended SuspendClient.load call; on resume it records the delivered
 * value and re-enters load with itself as the continuation.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientLoadContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks label as a resume for the state machine.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.load(null, this);
    }
}
