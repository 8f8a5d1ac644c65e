// Stand-in for Mapbox's MapLoadingErrorDelegate (the Mapbox Maps SDK is not served).
package com.mapbox.maps;

public interface MapLoadingErrorDelegate {
    void sendMapLoadingError(MapLoadingError error);
}
