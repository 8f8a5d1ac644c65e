/*
 * mediaInfo is a var, so the host's media can change while the PlayerEngine stays the same.
 */
package engine

import player.MediaInfo

// The player: its host holds the media info now playing.
class PlayerEngine(val host: Host) {
    class Host(var mediaInfo: MediaInfo)
}

// Buffers one decoder dropped and skipped.
class DecoderStats(val droppedBuffers: Int, val skippedBuffers: Int)
