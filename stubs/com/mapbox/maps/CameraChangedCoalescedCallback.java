// Stand-in for Mapbox's CameraChangedCoalescedCallback (Mapbox SDK, not served).
package com.mapbox.maps;

public interface CameraChangedCoalescedCallback {
    void run(CameraChangedCoalesced cameraChanged);
}
