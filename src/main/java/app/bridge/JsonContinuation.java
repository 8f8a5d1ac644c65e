/*
 * Continuation state for JsonTask.run: invokeSuspend records the resumed result, sets the top bit
 * of label, and calls run again with a null first argument and itself.
 */
package app.bridge;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONException;

public final class JsonContinuation extends ContinuationImpl {
    public Context context;
    public Object result;
    public int label;
    public final JsonTask owner;

    public JsonContinuation(JsonTask owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.run(null, this);
    }
}
