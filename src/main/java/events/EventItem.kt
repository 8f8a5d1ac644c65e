package events

/** A video event queued for the event channel. */
open class EventItem

/** A video error queued for the event channel. */
class ErrorItem(@JvmField val message: String?)
