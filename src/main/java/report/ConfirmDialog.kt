package report

import app.track2.AnalyticsTracker

/**
 * One button click on a confirm popup, such as the install-app popup: the popup's name, where the
 * popup was opened from, the card's instance id, the app it offers and the clicked button's label.
 * track() sends one click event with the same fields the popup's exposure event carries; null
 * values go in as "".
 */
class ConfirmDialog(
    val popupName: String,
    val from: String?,
    val instanceId: String?,
    val packageName: String?,
    val buttonText: String?,
) {
    fun track() {
        val map = HashMap<String, Any>()
        map["popup_name"] = popupName
        map["click_element_source"] = from.orEmpty()
        map["self_component_intentId"] = instanceId.orEmpty()
        map["click_element_text"] = buttonText.orEmpty()
        map["click_element_type"] = packageName.orEmpty()
        AnalyticsTracker.trackClickCommon(map)
    }
}
