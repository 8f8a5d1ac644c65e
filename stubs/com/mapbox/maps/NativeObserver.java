// Stand-in for Mapbox's NativeObserver (the Mapbox Maps SDK is not served): keeps the last map-loading error.
package com.mapbox.maps;

public class NativeObserver {
    public MapLoadingError lastError;
}
