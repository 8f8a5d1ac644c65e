/*
 * Carries the state of a suspended SuspendBridge.writeKeys call, keeping a key set and a value
 * across the suspension; the resumed value lands in value, and writeKeys is then re-entered with
 * this object.
 */
package app.suspend;

import bridge.SuspendBridge;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Set;

public final class BridgeWriteKeysContinuation extends ContinuationImpl {
    public Object result;
    public Set keys;
    public Object value;
    public int label;
    public final SuspendBridge delegate;

    public BridgeWriteKeysContinuation(SuspendBridge bridge, ContinuationImpl completion) {
        super(completion);
        this.delegate = bridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks this entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.writeKeys(null, this);
    }
}
