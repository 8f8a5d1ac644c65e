/*
 * Handles only the first transaction code; any other code returns false, so the binder reports it
 * as unhandled. The marker int decides between null and a Bundle, matching the layout Parcels
 * writes.
 */
package billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Kind 0: the binder the billing service answers a request through; its Bundle completes the source. */
public final class ResultCallback extends Binder {
   public final int kind;
   private final TaskCompletionSource<Bundle> source;

   public ResultCallback(int kind, TaskCompletionSource<Bundle> source) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
      if (code != FIRST_CALL_TRANSACTION) {
         return false;
      }
      // TaskCompletionSource.setResult throws if the source is already complete, so a second
      // answer fails here.
      source.setResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
      return true;
   }
}
