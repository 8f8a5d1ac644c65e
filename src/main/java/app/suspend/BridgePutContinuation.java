/*
 * Carries the state of a suspended SuspendBridge.put call; on resume it saves the delivered value
 * and calls put again with two null arguments and itself.
 */
package app.suspend;

import bridge.SuspendBridge;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BridgePutContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgePutContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.delegate = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this entry as a resume, not a first call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.put(null, null, this);
    }
}
