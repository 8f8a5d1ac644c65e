/*
 * StreamMetadata holds fixed stream figures; TimestampConverter's single method takes a time in
 * microseconds.
 */
package extractor

// A stream's sample rate (per second) and its number of samples.
class StreamMetadata(val sampleRate: Int, val totalSamples: Long)

// Maps a time in microseconds to a position within a stream.
interface TimestampConverter {
    fun toTargetTime(timeUs: Long): Long
}
