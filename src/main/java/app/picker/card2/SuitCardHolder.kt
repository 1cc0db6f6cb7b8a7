/*
 * Shows a type-30 suit card: a preview image picked from light and dark pictures, a title, an
 * optional pay mark, and an accessibility description on the widget container. onViewHolderCreated
 * finds the views, sizes the preview from the corner radius, and registers this holder as the
 * click listener for the preview container and the title. A click on either reports a tracking
 * event built from the bound and last positions. It then navigates to the deeplink of the first
 * entry in the entity's content list. bindContent stores selectedPosition, and onClick reads it
 * back.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerNavigator
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import app.listener2.CardViewHolder
import app.image.ImageUtil
import app.track2.TrackReporter
import picker.track2.SuitTrack
import ui.ext.setGone
import ui.ext.setVisible

/**
 * Suit 卡片 ViewHolder
 * 
 * 适用于卡片类型：30
 */
class SuitCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {
    
    /**
     * These lateinit views are assigned in onViewHolderCreated. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPreviewContainer: ShadowFrameLayout
    lateinit var mPreviewImage: ObserveGlideLoadStatusImageView
    lateinit var mWidgetContainer: LinearLayout
    lateinit var mTitle: TextView
    lateinit var mPayMaskImage: ImageView
    /**
     * Set in onViewHolderCreated from the corner radius, truncated to Int (12.8 becomes 12), and
     * passed as the size for the preview load. It stays 0 until then.
     */
    private var previewSize = 0

    override fun isContentValid(content: Any): Boolean {
        return content is SuitEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 30
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val suitEntity = content as SuitEntity
        // Stored so onClick can report the bound position in its tracking event.
        selectedPosition = position
        
        // 1. 加载预览图片
        val preferredPicture = HyperMaterialUtil.getPreferredText(suitEntity.lightPicture, suitEntity.darkPicture)
        // The picture chosen by getPreferredText is loaded with the same drawable passed for both
        // drawable arguments.
        HyperMaterialUtil.loadImageWithPlaceholder(
            previewSize, R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder,
            mPreviewImage, preferredPicture)
        
        // 2. 设置标题
        mTitle.text = suitEntity.title
        
        // 3. 加载付费标识
        val payIcon: String? = suitEntity.payIcon
        // The pay icon is loaded even when the mark is hidden just below. Only visibility decides
        // whether it shows.
        ImageUtil.loadImageDefaults(payIcon, mPayMaskImage, 0, 0, 0, 60)
        if (!suitEntity.isShowPayLogo) {
            mPayMaskImage.setGone()
        } else {
            mPayMaskImage.setVisible()
        }
        
        // 4. 无障碍支持
        mWidgetContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // The entity title is inserted into a string resource to form the container's spoken
        // description.
        mWidgetContainer.contentDescription = context.getString(
            R.string.pa_accessibility_picker_home_smallBanner_slected, 
            suitEntity.title
        )
        
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        
        mPreviewContainer = findViewById(R.id.shadow_preview_container)
        mPreviewImage = findViewById(R.id.iv_preview)
        mPayMaskImage = findViewById(R.id.iv_pay_mask)
        mWidgetContainer = findViewById(R.id.widget_container)
        mTitle = findViewById(androidx.navigation.R.id.title)
        
        previewSize = PickerOs2RadiusUtil.getCornerRadius(context).toInt()
        
        PickerOs2RadiusUtil.setCornerRadius(context, mPreviewContainer, false)
        mPreviewImage.shouldUseLoadAnim = true
        
        // 应用触摸缩放
        applyTouchScale(mPreviewContainer, 0.9f)
        
        // 设置点击监听器
        setClickListeners(arrayOf<View>(mPreviewContainer, mTitle), this)
    }

    override fun onClick(v: View?) {
        // Guards against any view other than the two registered in onViewHolderCreated.
        if (v != mPreviewContainer && v != mTitle) {
            return
        }
        
        val card = getItemData() as Card?
        val cardContentEntity = card?.cardContentEntity
        if (cardContentEntity is SuitEntity) {
            val cardEntity = cardContentEntity
            // An empty or null content list leaves nothing to navigate to, so neither tracking nor
            // navigation happens.
            if (cardEntity.cardContentList.isNullOrEmpty()) {
                return
            }
            
            // 埋点
            val trackCard = getItemData() as Card?
            val cardExtension: CardExtension? = extension as CardExtension?
            if (trackCard == null || trackCard.cardContentEntity !is SuitEntity) {
                Log.e("PickerTracker", "trackSuitCardClick: Entity class type mismatch")
            } else {
                val fragment = cardExtension?.fragment
                // The params are null when the extension or its fragment is missing. report is
                // still called, with null.
                val trackParams = if (fragment != null) {
                    SuitTrack(fragment).build(this.selectedPosition, this.lastPosition, trackCard)
                        .setTrackAction(2).getTrackParams()
                } else {
                    null
                }
                TrackReporter.report(trackParams)
            }
            
            // 执行跳转
            val deeplink: String? = cardEntity.cardContentList!!.get(0).expandContent?.deepLink
            val cardExtension2 = extension as CardExtension?
            PickerNavigator.navigate(deeplink, cardExtension2?.fragment, getItemData() as Card?)
        }
    }
}
