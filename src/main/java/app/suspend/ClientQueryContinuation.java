/*
 * Carries the state of a suspended SuspendClient.query call, keeping a name string across the
 * suspension; on resume the delivered value is stored in value and query is called again with
 * itself.
 */
package app.suspend;

import client.SuspendClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClientQueryContinuation extends ContinuationImpl {
    public String name;
    public Object value;
    public int label;
    public final SuspendClient delegate;

    public ClientQueryContinuation(SuspendClient client, ContinuationImpl completion) {
        super(completion);
        this.delegate = client;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit flags this entry as a resume rather than a first call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.query(null, null, this);
    }
}
