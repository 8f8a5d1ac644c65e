/*
 * Carries the state of a suspended SuspendClient.readAll call, holding a list of items across the
 * suspension; on resume the delivered value goes into value and readAll is re-entered with itself.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class ClientReadAllContinuation extends ContinuationImpl {
    public List items;
    public Object value;
    public int label;
    public final SuspendClient delegate;

    public ClientReadAllContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks this entry as a resume for the state machine.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.readAll(null, this);
    }
}
