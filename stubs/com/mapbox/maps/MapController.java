// Stand-in for Mapbox's MapController (Mapbox SDK, not served): passes camera changes to the event sink.
package com.mapbox.maps;

import mapevents.CameraEventSink;

public final class MapController {
    public static void b(CameraEventSink sink, CameraChangedCoalesced cameraChanged) {
        sink.onCameraChanged(cameraChanged);
    }
}
