/*
 * Builds the spoken description of a widget card when accessibility fills in its node info. It
 * combines the title and subtitle, a card status text and an install status text through
 * holder.generateCardContentDescription. The default description is replaced only when that result
 * is non-empty.
 */
package app.picker.card2

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.content.WidgetExpandContent
import com.miui.personalassistant.picker.core.bean.Card

internal class WidgetAccessibilityDelegate(val holder: BaseCardWidgetDelegate) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Only the first content entry is read. An empty list yields no content.
        val cardContentEntity: WidgetExpandContent? = holder.widgetEntity?.cardContentList?.firstOrNull()?.expandContent
        // Missing values print as "null" through the string template, so an empty content list
        // gives "null · null".
        val cardTitle: String =
            "${cardContentEntity?.contentTitle} · ${cardContentEntity?.contentSubTitle}"

        val cardStatus: String = CardViewHolder.getCardStatusText(cardContentEntity?.originStyle)
        // implType is read only when the card's content entity is a RegularWidgetEntity. A value
        // of 1 selects the app's install status. Any other value, including null, selects the maml
        // install status.
        val implTypeInt: Int? =
            (holder.getItemData() as Card?)?.cardContentEntity?.let { content ->
                if (content is RegularWidgetEntity) {
                    content.cardContentList?.firstOrNull()?.expandContent?.implType
                } else {
                    null
                }
            }

        val installTextRes: String =
            if (implTypeInt == 1) {
                CardViewHolder.getInstallStatusText(cardContentEntity?.appInfo?.installStatus)
            } else {
                CardViewHolder.getInstallStatusText(cardContentEntity?.mamlInstallStatus)
            }
        val contentDescription: String =
            holder.generateCardContentDescription(
                holder.widgetEntity,
                cardTitle,
                cardStatus,
                installTextRes,
            )

        // An empty result keeps the description that the superclass set.
        if (contentDescription.isNotEmpty()) {
            info.setContentDescription(contentDescription)
        }
    }
}
