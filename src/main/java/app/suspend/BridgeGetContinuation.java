/*
 * Carries the state of a suspended SuspendBridge.get call; on resume it keeps the delivered value
 * in result and calls get again with itself.
 */
package app.suspend;

import bridge.SuspendBridge;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BridgeGetContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendBridge delegate;

    public BridgeGetContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.delegate = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets Kotlin's suspend state machine recognise a resume.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.get(null, this);
    }
}
