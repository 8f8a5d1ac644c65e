/*
 * Carries the state of a suspended SuspendClient.sync call; on resume it records the delivered
 * value and re-enters sync, which takes only this continuation.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientSyncContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientSyncContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this entry as a resume rather than a first call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.sync(this);
    }
}
