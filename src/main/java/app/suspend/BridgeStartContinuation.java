package app.suspend;

import bridge.SuspendBridge;
import coroutines.ContinuationImpl;

public final class BridgeStartContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgeStartContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        this.delegate = bridge;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags a resume in the sign bit, leaving the low bits that hold the suspension point
        // intact.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.start(null, this);
    }
}
