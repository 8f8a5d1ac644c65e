// Stand-in for Mapbox's PerformanceStatisticsCallback (the Mapbox Maps SDK is not served).
package com.mapbox.maps;

public interface PerformanceStatisticsCallback {
    void run(PerformanceStatistics statistics);
}
