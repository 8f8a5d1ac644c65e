package app.datastore

import androidx.datastore.preferences.core.Preferences
import com.mapbox.common.location.Location
import com.mapbox.geojson.Point
import kotlinx.coroutines.flow.FlowCollector
import diagnostics.Diagnostics

/**
 * mode 0 emits the preference keys, 1 a point built from a location, 2 that location's bearing,
 * and any other value unwraps a State result.
 */
class StoreCollector : FlowCollector<Any?> {

    val collector: FlowCollector<Any?>
    val mode: Int

    constructor(collector: FlowCollector<Any?>, mode: Int) {
        this.collector = collector
        this.mode = mode
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val preferences: Preferences = value as Preferences
                val keys = preferences.asMap().keys
                collector.emit(keys)
            }
            1 -> {
                val location: Location = value as Location
                // Falls back to a 2D point when the 3D one can't be built.
                val point: Point = if (location.altitude != null) {
                    Point.fromLngLat(
                        location.longitude,
                        location.latitude,
                        location.altitude!!
                    ) ?: Point.fromLngLat(location.longitude, location.latitude)
                } else {
                    Point.fromLngLat(location.longitude, location.latitude)
                }
                collector.emit(point)
            }
            2 -> {
                val location: Location = value as Location
                val bearing: Double? = location.bearing
                // A location with no bearing emits nothing, so downstream only ever sees known
                // bearings.
                if (bearing != null) {
                    collector.emit(bearing)
                }
            }
            else -> {
                val result: State = value as State
                // A ReadException rethrows its stored error into the collecting flow, and a Data
                // emits its value. UnInitialized and Final emit nothing and are only reported.
                when (result) {
                    is ReadException -> throw result.error
                    is Data -> {
                        val data = result.value
                        collector.emit(data)
                    }
                    is UnInitialized, is Final -> Diagnostics.report(
                        "This is a bug in DataStore. Please file a bug at: " +
                                "https://issuetracker.google.com/issues/new?" +
                                "component=907884&template=1466542"
                    )
                }
            }
        }
    }
}
