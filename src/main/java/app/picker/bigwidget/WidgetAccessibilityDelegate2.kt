/*
 * Builds the spoken description of a small widget card when accessibility asks for its node. It
 * reads the first content entry of the holder's item for the title and subtitle, the size text and
 * the install status, then lets the holder compose the final text. An empty result keeps whatever
 * description super set.
 */
package app.picker.bigwidget

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appfunctions.internal.m_2
import app.listener2.CardViewHolder
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card

internal class WidgetAccessibilityDelegate2(
    private val holder: SmallWidgetCardWidgetDelegate
) : View.AccessibilityDelegate() {

    public override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // 控件内容
        val content = holder.item as RegularWidgetEntity?
        val expand = content?.cardContentList?.get(0)?.expandContent
        val name = m_2.a(expand?.contentTitle, " · ", expand?.contentSubTitle)
        // 尺寸类型
        val size = CardViewHolder.getSizeText(expand?.originStyle)
        // 应用实现类型
        val implType = (holder.getItemData() as Card?)?.cardContentEntity.let {
            (it as? RegularWidgetEntity)?.cardContentList?.get(0)?.expandContent?.implType
        }
        // implType is read through the holder's item data card. A value of 1 takes the status from
        // the app info; any other value, null included, takes the maml install status.
        val status = if (implType == 1) {
            CardViewHolder.getInstallStatusText(expand?.appInfo?.installStatus)
        } else {
            CardViewHolder.getInstallStatusText(expand?.mamlInstallStatus)
        }
        // 描述信息
        val contentDescription = holder.getCardContentDescription(content, name, size, status)
        if (contentDescription.isNotEmpty()) info.contentDescription = contentDescription
    }
}
