/*
 * Base for click-tracking events; each one records the wall-clock time it was created.
 */
package app.widget.click

open class ClickEventBase {
    val timestamp: Long = System.currentTimeMillis()
}
