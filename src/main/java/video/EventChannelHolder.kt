package video

import channel.EventSink

/** The video event channel's sink while Dart listens. */
class EventChannelHolder(@JvmField val sink: EventSink)
