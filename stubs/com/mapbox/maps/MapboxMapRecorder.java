// Stand-in for Mapbox's MapboxMapRecorder (Mapbox SDK, not served): runs the callback when playback ends.
package com.mapbox.maps;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MapboxMapRecorder {
    public static void a(Function0<Unit> onFinished) {
        onFinished.invoke();
    }
}
