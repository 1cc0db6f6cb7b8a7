/*
 * Builds the accessibility node for a huge widget card: it gathers a title and subtitle line, a
 * size text and an install status from the holder's entity, lets the holder combine them into one
 * description, and then marks the node as a button.
 */
package app.picker.card2

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import app.listener2.CardViewHolder

class CardAccessibilityDelegate(val cardHolder: HugeWidgetCardHolder): View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val entity = cardHolder.widgetEntity
        // Only the first content entry is read. An empty list yields no content.
        val expandContent = entity?.cardContentList?.firstOrNull()?.expandContent
        val cardDesc = "${expandContent?.contentTitle} · ${expandContent?.contentSubTitle}"
        val sizeText = CardViewHolder.getSizeText(expandContent?.originStyle)
        // implType is read from the item data's card entity, and only when that entity is a
        // RegularWidgetEntity; the other fields come from widgetEntity. Any null along the chain
        // leaves it null, which selects the mamlInstallStatus branch.
        val implType = (cardHolder.getItemData()?.cardContentEntity as? RegularWidgetEntity)
            ?.cardContentList?.firstOrNull()?.expandContent?.implType
        val installStatus =
            if (implType == 1) {
                CardViewHolder.getInstallStatusText(expandContent?.appInfo?.installStatus)
            } else {
                CardViewHolder.getInstallStatusText(expandContent?.mamlInstallStatus)
            }
        val contentDescription = cardHolder.getCardContentDescription(entity, cardDesc, sizeText, installStatus)
        // An empty result keeps whatever description the superclass already set.
        if (contentDescription.isNotEmpty()) {
            info.contentDescription = contentDescription
        }
        // Reported as a button so accessibility services announce the card as something that can
        // be activated.
        info.className = "android.widget.Button"
    }
}
