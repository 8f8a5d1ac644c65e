package health

import androidx.health.connect.client.HealthConnectClient

/** Holds the Health Connect client the health calls go through. */
class HealthPlugin(@JvmField val client: HealthConnectClient)
