package report

import app.track2.AnalyticsTracker

/**
 * One click on a suggestion card. BaseWidgetProvider makes it from the card's name and the
 * clicked card's intention (instance and trace id); the card fills in what the click did and
 * calls report(), which sends one click event with the fields set so far.
 */
class ClickReport(
    val widgetName: String,
    val instanceId: String?,
    val traceId: String?,
    val elementType: Int
) {
    var clickType: String? = null
    var clickContent: String? = null
    var status: String? = "success"
    var errorMessage: String? = null

    /** What the click did, as the widget providers name it: the click content. */
    var action: String?
        get() = clickContent
        set(value) {
            clickContent = value
        }

    var message: String?
        get() = errorMessage
        set(value) {
            errorMessage = value
        }

    fun track() = report()

    fun report() {
        val map = HashMap<String, Any>()
        map["widget_name"] = widgetName
        map["self_component_intentId"] = instanceId.orEmpty()
        map["self_component_intent_traceId"] = traceId.orEmpty()
        map["element_type"] = elementType
        map["click_type"] = clickType.orEmpty()
        map["click_content"] = clickContent.orEmpty()
        map["status"] = status.orEmpty()
        map["error_content"] = errorMessage.orEmpty()
        AnalyticsTracker.trackClickCommon(map)
    }
}
