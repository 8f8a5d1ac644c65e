// Stand-in for Mapbox's CameraOptions (Mapbox SDK, not served): the camera values to apply (bearing only).
package com.mapbox.maps;

public final class CameraOptions {
    public final Double bearing;

    private CameraOptions(Double bearing) {
        this.bearing = bearing;
    }

    /**
     * Bearing only; Mapbox's builder also sets center, zoom and pitch.
     */
    public static final class Builder {
        private Double bearing;

        public Builder bearing(Double bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraOptions build() {
            return new CameraOptions(bearing);
        }
    }
}
