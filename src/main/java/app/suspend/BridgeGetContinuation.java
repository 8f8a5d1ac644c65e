package app.suspend;

import bridge.SuspendBridge;
import coroutines.ContinuationImpl;

public final class BridgeGetContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgeGetContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        this.delegate = bridge;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The resumed value is kept in result and the sign bit flags the resume before get
        // re-enters.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.get(null, this);
    }
}
