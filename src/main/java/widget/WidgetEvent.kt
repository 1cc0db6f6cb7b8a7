package widget

/**
 * The event code a widget reports with its tracking records, and the time stamp the code was
 * issued at. An empty code means the widget has none.
 */
data class WidgetEvent(@JvmField val eventCode: String, @JvmField val timeStamp: String)
