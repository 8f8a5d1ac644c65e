// Stand-in for Mapbox's PerformanceStatistics event (Mapbox SDK, not served): passed along, no field is read.
package com.mapbox.maps;

public final class PerformanceStatistics {}
