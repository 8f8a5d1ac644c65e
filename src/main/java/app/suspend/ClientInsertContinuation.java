/*
 * Carries the state of a suspended SuspendClient.insert call; on resume it saves the delivered
 * value in result and calls insert again with itself as continuation.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientInsertContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientInsertContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this entry as a resume, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.insert(null, this);
    }
}
