// Stand-in for Mapbox's MapboxRenderer (Mapbox SDK, not served): keeps the last finished frame.
package com.mapbox.maps.renderer;

import com.mapbox.maps.RenderFrameFinished;

public class MapboxRenderer {
    public RenderFrameFinished lastFrame;

    public static void c(MapboxRenderer renderer, RenderFrameFinished finished) {
        renderer.lastFrame = finished;
    }
}
