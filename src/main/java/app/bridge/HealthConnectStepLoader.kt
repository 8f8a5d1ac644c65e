/*
 * Reads step records from Health Connect for a time window and passes them to the repository. It
 * checks the steps read permission first. It then pages through records from one day before
 * startMs up to endMs. A record is kept if it overlaps startMs to beforeMs, ends no later than
 * endMs, and has not been seen already; each kept record becomes a map. The collected list, or any
 * exception thrown along the way, goes to the repository on the main dispatcher.
 */
package app.bridge

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import app.runtime.RuntimeRepository
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HealthConnectStepLoader(
    private val context: Context,
    private val startMs: Long,
    private val beforeMs: Long,
    private val endMs: Long,
    private val repository: RuntimeRepository,
) {
    suspend fun syncSteps() {
        try {
            val client = HealthConnectClient.getOrCreate(context.applicationContext)
            val granted = client.permissionController.getGrantedPermissions()
            val permission = HealthPermission.getReadPermission(StepsRecord::class)
            // check throws IllegalStateException, which the catch below turns into a failSteps
            // call instead of a read.
            check(permission in granted) { "Health Connect step permission missing" }
            val startsAt = Instant.ofEpochMilli(startMs)
            val endsBefore = Instant.ofEpochMilli(beforeMs)
            val reportStart = Instant.ofEpochMilli(endMs)
            // Records are fetched from a day earlier so ones overlapping the start are included
            val fetchStart = startsAt.minus(Duration.ofDays(1))
            val events = mutableListOf<Map<String, Any?>>()
            // seenIds drops records that come back more than once across pages, and seenTokens
            // stops a paging loop that never ends.
            val seenIds = mutableSetOf<String>()
            val seenTokens = mutableSetOf<String>()
            var token: String? = null
            do {
                val page = client.readRecords(
                    ReadRecordsRequest(
                        StepsRecord::class,
                        TimeRangeFilter.between(fetchStart, reportStart),
                        pageToken = token,
                    )
                )
                page.records.forEach { record ->
                    val id = record.metadata.id
                    // A record counts if it starts before beforeMs and ends after startMs. For
                    // example, a 23:30–00:30 record overlaps a window that starts at 00:00, which
                    // is why the fetch begins a day early.
                    val overlapsRange = record.startTime < endsBefore && record.endTime > startsAt
                    // seenIds.add runs last, so an id is only marked once the record has passed
                    // the range tests.
                    if (overlapsRange && record.endTime <= reportStart && seenIds.add(id)) {
                        val packageName = record.metadata.dataOrigin.packageName
                        // package names are cut to 160 characters for the key and 64 for the
                        // label.
                        events += mapOf(
                            "id" to id,
                            "source_key" to packageName.take(160),
                            "source_label" to packageName.take(64),
                            "starts_at_ms" to record.startTime.toEpochMilli(),
                            "ends_at_ms" to record.endTime.toEpochMilli(),
                            "steps" to record.count,
                            "manual" to (record.metadata.recordingMethod == Metadata.RECORDING_METHOD_MANUAL_ENTRY),
                            "unknown" to (record.metadata.recordingMethod == Metadata.RECORDING_METHOD_UNKNOWN),
                        )
                    }
                }
                // An empty token is treated the same as no token, which ends paging.
                token = page.pageToken?.ifEmpty { null }
                // A token seen before would request the same page again forever, so paging aborts
                // and the error reaches failSteps.
                if (token != null && !seenTokens.add(token)) {
                    error("Repeated Health Connect page token")
                }
            } while (token != null)
            // Both success and failure are delivered to the repository on the main thread.
            withContext(Dispatchers.Main) {
                repository.saveSteps(clientRecordEvents = events)
            }
        } catch (cause: Exception) {
            withContext(Dispatchers.Main) {
                repository.failSteps(cause)
            }
        }
    }
}
