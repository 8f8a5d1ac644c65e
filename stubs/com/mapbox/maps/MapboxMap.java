// Stand-in for Mapbox's MapboxMap (Mapbox SDK, not served): holds the camera set on it and its last loading error.
package com.mapbox.maps;

public class MapboxMap {
    public CameraOptions camera;
    public MapLoadingError lastError;

    /**
     * Only records the options; Mapbox's setCamera moves the map's camera.
     */
    public void setCamera(CameraOptions options) {
        camera = options;
    }

    public static void t(NativeObserver observer, MapLoadingError error) {
        observer.lastError = error;
    }

    public static void v(MapboxMap map, MapLoadingError error) {
        map.lastError = error;
    }
}
