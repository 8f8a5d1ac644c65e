/*
 * Static pass-throughs to platform APIs: they read the error code and message from a
 * HealthConnectException, scope a JobScheduler to a fixed namespace, and create a builder for
 * reading records by id.
 */
package app.suspend;

import android.app.job.JobScheduler;
import android.health.connect.HealthConnectException;
import android.health.connect.ReadRecordsRequestUsingIds;

public abstract class PlatformCompat {
    public static int getErrorCode(HealthConnectException e) {
        return e.getErrorCode();
    }

    public static JobScheduler forWorkNamespace(JobScheduler jobScheduler) {
        // The returned scheduler sees and schedules only jobs in this fixed namespace, apart from
        // the default one.
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler");
    }

    public static ReadRecordsRequestUsingIds.Builder newReadRecordsRequestBuilder(Class cls) {
        return new ReadRecordsRequestUsingIds.Builder(cls);
    }

    public static String getErrorMessage(HealthConnectException e) {
        return e.getMessage();
    }

    public static void doNothing() {
    }
}
