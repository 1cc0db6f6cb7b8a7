/*
 * Adds card-status reporting and holds the coupon-type labels that ComponentReporter uses for
 * discount types.
 */
package app.report

open class ShoppingCardReporter(sceneType: Int) : ComponentReporter(sceneType) {

    fun setShoppingCardStatus(status: String) {
        // A status missing from CARD_STATUS_LABELS looks up null, which put stores as an empty
        // string. Five of the six known statuses share one label.
        put(CARD_STATUS_LABELS[status], "shopping_card_status")
    }

    companion object {
        //卡片状态
        val CARD_STATUS_LABELS: Map<String, String> = mapOf(
            ("NoCtaCard" to "无内容"),
            ("NoPrivacyCard" to "无内容"),
            ("NoSettingCard" to "无内容"),
            ("NoNetWorkCard" to "无内容"),
            ("EmptyCard" to "无内容"),
            ("FullCard" to "有内容")
        )

        val COUPON_LABELS = mapOf(
            ("COUPON_EXIST" to "优惠券"),
            ("ALMOST_SAVE" to "降价")
        )
    }
}
