// Stand-in for Mapbox's PerformanceStatisticsCallback (Mapbox SDK, not served).
package com.mapbox.maps;

public interface PerformanceStatisticsCallback {
    void run(PerformanceStatistics statistics);
}
