// Stand-in for Play services' BaseGmsClient (obfuscated common.internal.a, not served): the client of a bound Play service binder.
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class a_2 {
   private final IBinder service;

   protected a_2(IBinder service) {
      this.service = service;
   }

   protected abstract IInterface createServiceInterface(IBinder service);

   /** The bound service's interface. */
   public IInterface j() {
      return createServiceInterface(service);
   }
}
