/*
 * Carries the state of a suspended SuspendBridge.readKeys call, keeping a key set and a value
 * across the suspension; on resume the delivered value goes into value, not result, and readKeys
 * is re-entered.
 */
package app.suspend;

import bridge.SuspendBridge;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Set;

public final class BridgeReadKeysContinuation extends ContinuationImpl {
    public Object result;
    public Set keys;
    public Object value;
    public int label;
    public final SuspendBridge delegate;

    public BridgeReadKeysContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.delegate = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks this entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.readKeys(null, this);
    }
}
