package widget

import app.widget.StringPair

/**
 * The event code a widget reports with its tracking records, and the time stamp the code was
 * issued at (the trackers also read it as a [StringPair]: code first). An empty code means the
 * widget has none.
 */
class WidgetEvent(eventCode: String, timeStamp: String) : StringPair(eventCode, timeStamp) {
    val timeStamp: String
        get() = second
}
