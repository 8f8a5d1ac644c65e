/*
 * A single-method Java interface, so a lambda can take each coalesced camera event.
 */
package mapevents;

import com.mapbox.maps.CameraChangedCoalesced;

/** Receives the map's camera-changed events. */
public interface CameraEventSink {
    void onCameraChanged(CameraChangedCoalesced event);
}
