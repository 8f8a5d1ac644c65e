/*
 * Each lateinit field must be assigned before it is read; reading an unset one throws
 * UninitializedPropertyAccessException.
 */
package sensors

// Holds one stream handler per sensor; ActionRouter changes their sampling periods.
class SensorsPlugin {
    lateinit var accelerometerStreamHandler: SensorStreamHandler
    lateinit var magnetometerStreamHandler: SensorStreamHandler
    lateinit var userAccelStreamHandler: SensorStreamHandler
    lateinit var gyroscopeStreamHandler: SensorStreamHandler
    lateinit var barometerStreamHandler: SensorStreamHandler
}
