/*
 * Carries the state of a suspended SuspendBridge.start call; on resume it records the delivered
 * value in result and calls start again with itself as continuation.
 */
package app.suspend;

import bridge.SuspendBridge;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BridgeStartContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgeStartContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.delegate = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags label as a resume for Kotlin's suspend state machine.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.start(null, this);
    }
}
