package channel

/** Video events go to Flutter's event channel sink. */
typealias EventSink = io.flutter.plugin.common.EventChannel.EventSink
