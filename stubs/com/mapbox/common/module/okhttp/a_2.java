// Stand-in for an internal of Mapbox's OkHttp module (Mapbox SDK, not served): a no-argument hook with no effect here.
package com.mapbox.common.module.okhttp;

public final class a_2 {
    public static void a() {}
}
