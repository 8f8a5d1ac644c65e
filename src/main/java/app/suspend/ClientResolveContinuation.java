/*
 * Carries the state of a suspended SuspendClient.resolve call; on resume it stores the delivered
 * value in result and re-enters resolve with itself as continuation.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientResolveContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientResolveContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this entry as a resume, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.resolve(null, this);
    }
}
