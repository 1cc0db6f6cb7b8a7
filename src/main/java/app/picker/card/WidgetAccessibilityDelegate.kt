/*
 * Builds the spoken description of a huge widget card each time its accessibility node is created,
 * reading the holder's current widgetEntity and bound card. Title, subtitle, card status and
 * install status are combined through the holder's generateCardContentDescription, and the node is
 * reported as a button.
 */
package app.picker.card

import com.miui.personalassistant.picker.core.bean.Card
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity

class WidgetAccessibilityDelegate(private val holder: HugeWidgetCardViewHolder) : View.AccessibilityDelegate() {
    /**
     * State is read from the holder on each call, so the node reflects the most recent bind.
     */
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val m = holder.widgetEntity
        // Only the first content entry is read. An empty list yields no content.
        val cardContentEntity = m?.cardContentList?.firstOrNull()
        val content = cardContentEntity?.expandContent
        // String concatenation turns a null title or subtitle into the text null, so this string
        // is never empty.
        val contentDescription = content?.contentTitle + " \u00b7 " + content?.contentSubTitle
        val statusText = CardViewHolder.getCardStatusText(content?.originStyle)
        val entity = (holder.getItemData() as Card?)?.cardContentEntity as? RegularWidgetEntity
        // An implType of 1 on the bound card's first entry selects the app install status; any
        // other value, or a missing entry, selects the maml install status.
        val installStatusText =
            if (entity?.cardContentList?.firstOrNull()?.expandContent?.implType == 1) {
                CardViewHolder.getInstallStatusText(
                    content?.appInfo?.installStatus
                )
            } else {
                CardViewHolder.getInstallStatusText(
                    content?.mamlInstallStatus
                )
            }
        val result = holder.generateCardContentDescription(
            holder.widgetEntity,
            contentDescription,
            statusText,
            installStatusText
        )
        // An empty result leaves whatever description the superclass set.
        if (result.length > 0) {
            info.contentDescription = result
        }
        // Reporting the Button class makes screen readers announce the card as a button.
        info.className = "android.widget.Button"
    }
}
