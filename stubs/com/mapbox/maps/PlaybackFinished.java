// Stand-in for Mapbox's recorder PlaybackFinished callback (the Mapbox Maps SDK is not served).
package com.mapbox.maps;

public interface PlaybackFinished {
    void run();
}
