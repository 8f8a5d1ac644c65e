/*
 * Checks that BillingBinderProxy forwards a transaction to the binder it wraps. The receiving
 * Binder enforces the billing.Service interface token, then records the code, flags and payload
 * string. The test expects code 2, the FLAG_ONEWAY given to the constructor, and "request".
 */
package app.channels

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingBinderProxyTest {
    @Test
    fun proxySendsTokenAndRequestToItsBinder() {
        val seen = ArrayList<Any?>()
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("billing.Service")
                seen.addAll(listOf(code, flags, data.readString()))
                return true
            }
        }
        val proxy = BillingBinderProxy(binder, "billing.Service", IBinder.FLAG_ONEWAY)
        val data = proxy.c()
        data.writeString("request")
        proxy.d(data, 2)
        assertEquals(listOf(2, IBinder.FLAG_ONEWAY, "request"), seen)
    }
}
