// Stand-in for Mapbox's recorder PlaybackFinished callback (Mapbox SDK, not served).
package com.mapbox.maps;

public interface PlaybackFinished {
    void run();
}
