/*
 * Carries the state of a suspended SuspendClient.merge call, holding an items list and a pending
 * list across the suspension; on resume the delivered value goes into value and merge is
 * re-entered with three null arguments.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class ClientMergeContinuation extends ContinuationImpl {
    public List items;
    public List pending;
    public Object value;
    public int label;
    public final SuspendClient delegate;

    public ClientMergeContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks this entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.merge(null, null, null, this);
    }
}
