/*
 * Carries the state of a suspended SuspendClient.send call; on resume it saves the delivered value
 * in result and calls send again with itself.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientSendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendClient delegate;

    public ClientSendContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks label as a resume for the state machine.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.send(null, this);
    }
}
