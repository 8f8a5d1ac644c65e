// Stand-in for Mapbox's NativeObserver (Mapbox SDK, not served): keeps the last map-loading error.
package com.mapbox.maps;

public class NativeObserver {
    public MapLoadingError lastError;
}
