package app.suspend;

import bridge.SuspendBridge;
import coroutines.ContinuationImpl;

public final class BridgePutContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgePutContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        this.delegate = bridge;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Or-ing Integer.MIN_VALUE sets just the sign bit, keeping the suspension step saved in
        // the low bits.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.put(null, null, this);
    }
}
