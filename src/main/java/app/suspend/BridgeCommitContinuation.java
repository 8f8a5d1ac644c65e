/*
 * Carries the state of a suspended SuspendBridge.commit call; on resume it records the delivered
 * value in result and re-enters commit with itself as continuation.
 */
package app.suspend;

import bridge.SuspendBridge;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BridgeCommitContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgeCommitContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.delegate = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this entry as a resume for Kotlin's suspend state machine.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.commit(null, this);
    }
}
