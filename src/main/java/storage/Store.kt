/*
 * Plain value holders: Store only gathers its collaborators and does no work itself.
 */
package storage

import common.KindedInstance
import inject.InstanceProvider

/** The event store's database schema. */
class StoreSchema

/** Event store limits. */
class StoreSettings(val maxStorageBytes: Long, val loadBatchSize: Int, val maxEventAgeMs: Long) {
    companion object {
        /**
         * 10 × 1024 × 1024 = 10,485,760 bytes, batches of 200, and 7 days = 604,800,000 ms.
         */
        @JvmField val STANDARD = StoreSettings(10L * 1024 * 1024, 200, 7L * 24 * 60 * 60 * 1000)
    }
}

/** The event store: its two clocks, limits, schema and the package-name provider. */
class Store(
    val wallClock: KindedInstance,
    val uptimeClock: KindedInstance,
    val settings: StoreSettings,
    val schema: StoreSchema,
    val packageName: InstanceProvider,
)
