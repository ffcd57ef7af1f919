package events

/** Posted when the interaction dialog first shows. */
object DialogShownEvent

/** Posted when the interaction dialog finishes. */
object DialogClosedEvent
