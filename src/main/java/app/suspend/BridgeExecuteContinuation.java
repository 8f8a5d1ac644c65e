package app.suspend;

import bridge.SuspendBridge;
import coroutines.ContinuationImpl;

public final class BridgeExecuteContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgeExecuteContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        this.delegate = bridge;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) throws Exception {
        this.result = obj;
        // Sets the sign bit to mark a resume; any exception thrown by execute propagates out of
        // invokeSuspend.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.execute(null, this);
    }
}
