// Stand-in for Mapbox's GoogleDeviceLocationProvider (Mapbox SDK, not served): keeps the last location failure.
package com.mapbox.common.location;

public class GoogleDeviceLocationProvider {
    public Exception lastError;

    public static void g(GoogleDeviceLocationProvider provider, Exception e) {
        provider.lastError = e;
    }
}
