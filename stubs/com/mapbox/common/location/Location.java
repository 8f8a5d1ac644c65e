// Stand-in for Mapbox's Location (the Mapbox Maps SDK is not served): one position fix, altitude and bearing optional.
package com.mapbox.common.location;

public final class Location {
    public final double latitude, longitude;
    public final Double altitude, bearing;

    public Location(double latitude, double longitude, Double altitude, Double bearing) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.bearing = bearing;
    }
}
