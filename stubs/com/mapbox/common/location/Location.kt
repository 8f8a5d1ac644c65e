// Stand-in for Mapbox's Location (the Mapbox Maps SDK is not served): one fix, altitude and bearing optional.
package com.mapbox.common.location

class Location(val latitude: Double, val longitude: Double, val altitude: Double?, val bearing: Double?)
