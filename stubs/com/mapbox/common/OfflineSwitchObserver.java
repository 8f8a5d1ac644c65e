// Stand-in for Mapbox's OfflineSwitchObserver (Mapbox SDK, not served): told when the network goes on or off.
package com.mapbox.common;

public interface OfflineSwitchObserver {
    void statusChanged(boolean online);
}
