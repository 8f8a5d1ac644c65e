/*
 * Carries the state of a suspended SuspendClient.fetch call; on resume it stores the delivered
 * value in result and re-enters fetch, passing itself as the continuation.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientFetchContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientFetchContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets Kotlin's suspend state machine recognise a resume.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.fetch(null, this);
    }
}
