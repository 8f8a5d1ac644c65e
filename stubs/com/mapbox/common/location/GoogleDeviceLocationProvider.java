// Stand-in for Mapbox's GoogleDeviceLocationProvider (the Mapbox Maps SDK is not served): keeps the last location failure.
package com.mapbox.common.location;

public class GoogleDeviceLocationProvider {
    public Exception lastError;

    public static void g(GoogleDeviceLocationProvider provider, Exception e) {
        provider.lastError = e;
    }
}
