/*
 * The int marker lets a reader tell null from a value. ResultCallback reads Bundles in this same
 * layout, marker first.
 */
package billing;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes a parcelable as the billing service reads it: 0 for none, else 1 and the value. */
public final class Parcels {
   public static final int FLAG = 0;

   public static void writeParcelable(Parcel parcel, Parcelable value) {
      if (value == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         value.writeToParcel(parcel, FLAG);
      }
   }
}
