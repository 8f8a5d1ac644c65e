/*
 * Carries the state of a suspended SuspendBridge.execute call; on resume it saves the delivered
 * value and re-enters execute, passing itself as the continuation.
 */
package app.suspend;

import bridge.SuspendBridge;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BridgeExecuteContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgeExecuteContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.delegate = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags label as a resume rather than a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.execute(null, this);
    }
}
