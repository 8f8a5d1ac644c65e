/*
 * Each method takes one value; the four empty classes below serve only as such values, and
 * onCaptions takes an untyped list.
 */
package player

import captions.CaptionGroup

// Told of the player's changes, one call per event kind.
interface PlayerListener {
    fun onMediaInfoChanged(info: MediaInfo)
    fun onAudioSettingsChanged(settings: AudioSettings)
    fun onCaptionGroup(group: CaptionGroup)
    fun onSpeedChanged(speed: PlaybackSpeed)
    fun onCaptions(captions: List<*>)
}

class MediaInfo
class AudioSettings
class PlaybackSpeed
class FrameSize
