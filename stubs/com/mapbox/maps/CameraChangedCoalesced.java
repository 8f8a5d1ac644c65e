// Stand-in for Mapbox's CameraChangedCoalesced event (Mapbox SDK, not served): passed along, no field is read.
package com.mapbox.maps;

public final class CameraChangedCoalesced {}
