/*
 * Carries the state of a suspended SuspendClient.refresh call; on resume it records the delivered
 * value and calls refresh again, which takes only this continuation.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientRefreshContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientRefreshContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets Kotlin's suspend state machine recognise a resume rather than a first
        // call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.refresh(this);
    }
}
