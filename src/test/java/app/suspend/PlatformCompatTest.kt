/*
 * Checks that the PackageFlags and PlatformCompat helpers pass values to and from platform APIs
 * unchanged, using Robolectric's framework classes for Health Connect exceptions, job scheduling
 * and record read requests.
 */
package app.suspend

import android.app.job.JobScheduler
import android.content.pm.PackageManager
import android.health.connect.HealthConnectException
import android.health.connect.datatypes.StepsRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlatformCompatTest {
    @Test
    fun helpersPassValuesThrough() {
        // The flags object must carry GET_META_DATA widened to a long.
        assertEquals(PackageManager.GET_META_DATA.toLong(), PackageFlags.getApplicationInfoFlags().value)
        val error = HealthConnectException(HealthConnectException.ERROR_SECURITY, "denied")
        assertEquals(HealthConnectException.ERROR_SECURITY, PlatformCompat.getErrorCode(error))
        assertEquals("denied", PlatformCompat.getErrorMessage(error))
        val jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)
        // The returned scheduler is expected to be scoped to the androidx.work job namespace.
        assertEquals("androidx.work.systemjobscheduler", PlatformCompat.forWorkNamespace(jobs).namespace)
        val request = PlatformCompat.newReadRecordsRequestBuilder(StepsRecord::class.java).addId("id-1").build()
        // The built request keeps the record class the builder was given.
        assertEquals(StepsRecord::class.java, request.recordType)
    }
}
