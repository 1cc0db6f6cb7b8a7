/*
 * Builds the spoken description of a large widget card. It reads the first content entry of the
 * holder's item, joins title and subtitle, and adds a size text and an install status text. It
 * then passes all of these to the holder's getCardContentDescription.
 */
package app.picker.bigwidget

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.appfunctions.internal.m_2
import app.listener2.CardViewHolder
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card

class WidgetAccessibilityDelegate(val widgetHolder: LargeWidgetCardDelegate) :
    View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val expandContent =
            widgetHolder.item?.cardContentList?.get(0)?.expandContent
        val nameAndDesc: String = m_2.a(
                expandContent?.contentTitle,
                " · "
            ,
            expandContent?.contentSubTitle
        )
        val size: String = CardViewHolder.getSizeText(expandContent?.originStyle)
        val itemData = widgetHolder.getItemData() as Card?
        val implType: Int? = if (itemData?.cardContentEntity is RegularWidgetEntity) {
            (itemData?.cardContentEntity as RegularWidgetEntity)
                .cardContentList?.get(0)?.expandContent?.implType
        } else {
            null
        }
        // implType 为 1 时取应用安装状态，否则取 MAML 安装状态
        val installText: String = if (implType == 1) {
            CardViewHolder.getInstallStatusText(
                expandContent?.appInfo?.installStatus
            )
        } else {
            CardViewHolder.getInstallStatusText(
                expandContent?.mamlInstallStatus
            )
        }
        val content =
            widgetHolder.getCardContentDescription(widgetHolder.item, nameAndDesc, size, installText)
        // An empty result keeps whatever description the super call set.
        if (content.isNotEmpty()) {
            info.contentDescription = content
        }
    }
}
