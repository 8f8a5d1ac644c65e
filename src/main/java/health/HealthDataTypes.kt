/*
 * A fixed lookup table from string names to Health Connect record classes. @JvmField on an object
 * property makes it a static field for Java callers. The map is read-only to callers, and get on
 * an unknown name returns null.
 */
package health

import androidx.health.connect.client.records.*
import kotlin.reflect.KClass

/** The health data type names Dart uses, and their Health Connect record types. */
object HealthDataTypes {
    /**
     * Keys are exact, case-sensitive strings, and several differ from their record names, e.g.
     * "WATER" maps to HydrationRecord and "WORKOUT" to ExerciseSessionRecord. mapOf keeps
     * insertion order, so iteration follows this list.
     */
    @JvmField
    val recordTypes: Map<String, KClass<out Record>> = mapOf(
        "STEPS" to StepsRecord::class,
        "HEART_RATE" to HeartRateRecord::class,
        "RESTING_HEART_RATE" to RestingHeartRateRecord::class,
        "ACTIVE_ENERGY_BURNED" to ActiveCaloriesBurnedRecord::class,
        "TOTAL_CALORIES_BURNED" to TotalCaloriesBurnedRecord::class,
        "DISTANCE_DELTA" to DistanceRecord::class,
        "FLIGHTS_CLIMBED" to FloorsClimbedRecord::class,
        "WORKOUT" to ExerciseSessionRecord::class,
        "SLEEP_SESSION" to SleepSessionRecord::class,
        "WEIGHT" to WeightRecord::class,
        "HEIGHT" to HeightRecord::class,
        "BODY_FAT_PERCENTAGE" to BodyFatRecord::class,
        "BLOOD_OXYGEN" to OxygenSaturationRecord::class,
        "WATER" to HydrationRecord::class,
    )
}
