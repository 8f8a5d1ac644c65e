// Stand-in for Mapbox's RenderFrameFinishedCallback (the Mapbox Maps SDK is not served).
package com.mapbox.maps;

public interface RenderFrameFinishedCallback {
    void run(RenderFrameFinished finished);
}
