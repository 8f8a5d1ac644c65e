// Stand-in for Mapbox's OfflineSwitchObserver (the Mapbox Maps SDK is not served): told when the network goes on or off.
package com.mapbox.common;

public interface OfflineSwitchObserver {
    void statusChanged(boolean online);
}
