// Stand-in for Play Billing's binder proxy base (obfuscated play_billing.d_2, not in the served jar): writes the interface token and transacts with the bound service.
package com.google.android.gms.internal.play_billing;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class d_2 implements IInterface {
   private final IBinder remote;
   private final String descriptor;
   private final int flags;

   /** flags go with every transaction (e.g. IBinder.FLAG_ONEWAY). */
   public d_2(IBinder remote, String descriptor, int flags) {
      this.remote = remote;
      this.descriptor = descriptor;
      this.flags = flags;
   }

   @Override
   public IBinder asBinder() {
      return remote;
   }

   /** A request parcel that starts with the interface token. */
   public Parcel c() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(descriptor);
      return data;
   }

   /** Sends the request as transaction code, then recycles it. */
   public void d(Parcel data, int code) {
      try {
         remote.transact(code, data, null, flags);
      } catch (RemoteException e) {
         throw e.rethrowAsRuntimeException();
      } finally {
         data.recycle();
      }
   }
}
