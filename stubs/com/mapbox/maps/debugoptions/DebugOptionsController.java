// Stand-in for Mapbox's DebugOptionsController (Mapbox SDK, not served): keeps the last camera change it was shown.
package com.mapbox.maps.debugoptions;

import com.mapbox.maps.CameraChangedCoalesced;

public class DebugOptionsController {
    public CameraChangedCoalesced lastCameraChanged;

    public static void a(DebugOptionsController controller, CameraChangedCoalesced cameraChanged) {
        controller.lastCameraChanged = cameraChanged;
    }
}
