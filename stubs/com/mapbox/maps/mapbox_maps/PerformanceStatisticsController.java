// Stand-in for the Mapbox Flutter plugin's PerformanceStatisticsController (not served): keeps the last statistics.
package com.mapbox.maps.mapbox_maps;

import com.mapbox.maps.PerformanceStatistics;

public class PerformanceStatisticsController {
    public PerformanceStatistics lastStatistics;

    public static void a(PerformanceStatisticsController controller, PerformanceStatistics statistics) {
        controller.lastStatistics = statistics;
    }
}
