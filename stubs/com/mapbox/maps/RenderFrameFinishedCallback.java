// Stand-in for Mapbox's RenderFrameFinishedCallback (Mapbox SDK, not served).
package com.mapbox.maps;

public interface RenderFrameFinishedCallback {
    void run(RenderFrameFinished finished);
}
