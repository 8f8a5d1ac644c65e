/*
 * Wraps the bound service binder in a BillingBinderProxy using this descriptor. FLAG_ONEWAY makes
 * each transaction return at once with no reply parcel, so answers have to come back through
 * another binder.
 */
package billing;

import android.os.IBinder;
import android.os.IInterface;
import app.channels.BillingBinderProxy;

/** The client of the bound billing service; its requests go one-way through the billing binder proxy. */
public final class ServiceClient extends com.google.android.gms.common.internal.a_2 {
   private final String descriptor;

   public ServiceClient(IBinder service, String descriptor) {
      super(service);
      this.descriptor = descriptor;
   }

   @Override
   protected IInterface createServiceInterface(IBinder service) {
      return new BillingBinderProxy(service, descriptor, IBinder.FLAG_ONEWAY);
   }
}
