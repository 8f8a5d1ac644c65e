// Stand-in for Mapbox's MapLoadingErrorDelegate (Mapbox SDK, not served).
package com.mapbox.maps;

public interface MapLoadingErrorDelegate {
    void sendMapLoadingError(MapLoadingError error);
}
