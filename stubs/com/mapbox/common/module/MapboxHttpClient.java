// Stand-in for Mapbox's HTTP client (Mapbox SDK, not served): follows the offline switch.
package com.mapbox.common.module;

public class MapboxHttpClient {
    public boolean online = true;

    public static void a(MapboxHttpClient client, boolean online) {
        client.online = online;
    }
}
