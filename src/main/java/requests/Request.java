/*
 * Parcelable wrapper whose entire parcel payload is the one Bundle written by writeToParcel.
 */
package requests;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** A billing service request: its arguments travel as one Bundle. */
public final class Request implements Parcelable {
   public final Bundle extras;

   public Request(Bundle extras) {
      this.extras = extras;
   }

   @Override
   public int describeContents() {
      // Zero: no file descriptors or other special objects are flagged.
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeBundle(extras);
   }
}
