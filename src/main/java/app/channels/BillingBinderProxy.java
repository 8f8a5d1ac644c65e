/*
 * Thin subclass that passes a binder, a descriptor string and an integer code straight to its
 * superclass constructor.
 */
package app.channels;

import android.os.IBinder;

public final class BillingBinderProxy extends com.google.android.gms.internal.play_billing.d_2 {
   public BillingBinderProxy(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
