// Stand-in for Mapbox's PerformanceStatistics event (the Mapbox Maps SDK is not served): passed along, no field is read.
package com.mapbox.maps;

public final class PerformanceStatistics {}
