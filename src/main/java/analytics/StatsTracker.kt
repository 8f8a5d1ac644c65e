/*
 * The counters start at zero and frameSize at null; EventStamp carries no data.
 */
package analytics

import player.FrameSize

// Playback statistics that player events update.
class StatsTracker {
    var frameSize: FrameSize? = null
    var totalDroppedBuffers = 0
    var totalSkippedBuffers = 0
    var dataType = 0
}

// When an event happened; player events take it and drop it.
class EventStamp
