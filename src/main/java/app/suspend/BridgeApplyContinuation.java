/*
 * Carries the state of a suspended SuspendBridge.apply call; when resumed it stores the delivered
 * value and calls apply again, passing itself as the continuation.
 */
package app.suspend;

import bridge.SuspendBridge;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BridgeApplyContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgeApplyContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.delegate = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit is how Kotlin's suspend state machines tell a resume from a first
        // call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.apply(null, this);
    }
}
