// Stand-in for Mapbox's CameraChangedCoalescedCallback (the Mapbox Maps SDK is not served).
package com.mapbox.maps;

public interface CameraChangedCoalescedCallback {
    void run(CameraChangedCoalesced cameraChanged);
}
