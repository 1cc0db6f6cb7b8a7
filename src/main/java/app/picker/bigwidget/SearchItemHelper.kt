package app.picker.bigwidget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageUtil
import app.picker.card3.RecyclerItemHolder
import picker.tracker.PickerTracker
import com.bumptech.glide.request.target.ViewTarget
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.SearchAppContentEntity
import com.miui.personalassistant.picker.bean.content.SearchSuitContentEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerNavigator
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import miuix.flexible.view.HyperCellLayout

/**
 * Binds one search result row, either a SearchAppEntity or a SearchSuitEntity. Clicking the row
 * opens its widget list and moves the selection to that entity.
 */
@ReferenceResource
class SearchItemHelper(
    private val cardHolder: RecyclerItemHolder<*, CardExtension>
) : View.OnClickListener {
    private lateinit var mItemView: View
    private lateinit var mItemContent: HyperCellLayout
    private lateinit var mIconView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mMountView: TextView

    /**
     * Kept so the pending URL load can be cleared when the row is rebound. Otherwise an old image
     * could land in a recycled view.
     */
    private var iconTarget: ViewTarget<ImageView, Bitmap>? = null
    private var context: Context? = null
    private var resources: Resources? = null

    private var card: Card? = null
    private var entity: Any? = null
    /**
     * Stays -1 until bind runs. The click callback passes it through unchanged.
     */
    private var position: Int = -1
    private var selectedContent: Any? = null

    /**
     * Set in initViews and read in bindItem, so initViews must run before the first bind. It
     * becomes an empty string when resources are missing, which turns off the content description.
     */
    private lateinit var widgetCountContentFormat: String

    fun initViews(parentView: View) {
        mItemView = parentView
        mItemContent = parentView.findViewById(R.id.layout_item_content)
        mIconView = parentView.findViewById(R.id.iv_icon)
        mTitleView = parentView.findViewById(R.id.tv_name)
        mMountView = parentView.findViewById(R.id.tv_mount)

        context = parentView.context
        resources = parentView.resources

        widgetCountContentFormat =
            resources?.getString(R.string.pa_accessibility_picker_widget_group_item) ?: ""

        parentView.setOnClickListener(this)
    }

    /**
     * Only the first entry of cardContentList is shown. Returns false, with no views touched, for
     * an unknown entity type, an empty list or a missing expandContent. card, entity and position
     * are still stored in that case.
     */
    fun bind(card: Card, entity: Any, position: Int): Boolean {
        this.card = card
        this.entity = entity
        this.position = position

        if (entity is SearchAppEntity) {
            val cardList = entity.cardContentList
            if (cardList.isNullOrEmpty()) return false

            val itemEntity = cardList[0].expandContent ?: return false
            this.selectedContent = itemEntity

            bindItem(
                itemEntity.localAppIcon,
                itemEntity.appIcon,
                itemEntity.appName,
                itemEntity.amount
            )
        } else if (entity is SearchSuitEntity) {
            val cardList = entity.cardContentList
            if (cardList.isNullOrEmpty()) return false

            val itemEntity = cardList[0].expandContent ?: return false
            this.selectedContent = itemEntity

            bindItem(
                null,
                itemEntity.iconUrl,
                itemEntity.abilityName,
                itemEntity.amount
            )
        } else {
            return false
        }
        return true
    }

    fun bindItem(
        icon: Drawable?,
        iconUrl: String?,
        title: String?,
        count: Int
    ) {
        // bind icon.
        iconTarget?.request?.let { request ->
            if (request.isRunning) request.clear()
            // Cleared whenever a request exists, even a finished one, so each bind starts without
            // a target.
            iconTarget = null
        }

        // A local drawable wins over the URL. INVISIBLE rather than GONE keeps the icon's space so
        // rows stay aligned.
        if (icon == null && iconUrl.isNullOrEmpty()) {
            mIconView.visibility = View.INVISIBLE
        } else {
            mIconView.visibility = View.VISIBLE
            if (icon != null) {
                mIconView.setImageDrawable(icon)
            } else {
                // The non-null assertion cannot fail here, because icon is null and the check
                // above proved the URL non-empty.
                iconTarget = ImageUtil.loadResourceInto(
                    0,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    R.drawable.pa_picker_ic_stream_placeholder,
                    mIconView,
                    iconUrl!!
                )
            }
        }

        // bind name.
        if (title.isNullOrEmpty()) {
            mTitleView.visibility = View.INVISIBLE
        } else {
            mTitleView.visibility = View.VISIBLE
            mTitleView.text = title
        }

        // bind count.
        if (count <= 0) {
            // A zero or negative count hides the label entirely. An empty plural string does the
            // same.
            mMountView.visibility = View.GONE
        } else {
            val countText = resources?.getQuantityString(
                R.plurals.pa_picker_app_list_widget_count,
                count, count
            ) ?: ""
            if (countText.isNotEmpty()) {
                mMountView.visibility = View.VISIBLE
                mMountView.text = countText
            } else {
                mMountView.visibility = View.GONE
            }
        }

        // highlight the currently selected search entity
        val cardExtension = cardHolder.extension
        // Identity check: only the exact selected instance is highlighted, not an equal copy.
        if (cardExtension is PickerSearchResultExtension
            && cardExtension.selectedSearchEntity === entity
        ) {
            mItemContent.setBackgroundResource(R.drawable.pa_picker_bg_item_search_filter)
        } else {
            mItemContent.background = null
        }

        val name = title ?: ""
        val widgetCount = count.toString()
        val contentDescription = widgetCountContentFormat
        // The description still receives the raw count, so a count of 0 is read out as "0"
        // although the label is hidden.
        if (contentDescription.isEmpty()) return
        mItemView.contentDescription = String.format(contentDescription, name, widgetCount)
    }

    override fun onClick(v: View?) {
        val cardExtension = cardHolder.extension

        // Tapping the entity that is already selected does nothing.
        if (!(cardExtension is PickerSearchResultExtension &&
                    cardExtension.selectedSearchEntity === entity)
        ) {
            // The extension must be a BaseCardExt or null; any other type makes this cast throw.
            val baseCardExt = cardHolder.extension as BaseCardExt?
            var success = false
            var fragment = null as BasicFragment?
            var from = -1
            if (baseCardExt != null) {
                fragment = baseCardExt.fragment
                from = baseCardExt.openSource
            }

            if (selectedContent is SearchAppContentEntity.AppExpandContent) {
                // report before navigating
                reportSelected()

                val appContentEntity = selectedContent as SearchAppContentEntity.AppExpandContent
                success = PickerNavigator.openAppWidgetList(
                    context,
                    fragment,
                    appContentEntity.appPackage ?: "",
                    appContentEntity.appName ?: "",
                    from
                )
            }
            else if (selectedContent is SearchSuitContentEntity.SuitExpandContent) {
                // report before navigating
                reportSelected()

                val suitContentEntity = selectedContent as SearchSuitContentEntity.SuitExpandContent
                success = PickerNavigator.openAppWidgetList(
                    context,
                    baseCardExt?.fragment ?: null,
                    suitContentEntity.abilityId ?: "",
                    suitContentEntity.abilityName ?: "",
                    from
                )
            }

            // Selection moves only after navigation succeeded. The previous entity is unselected
            // first, so at most one stays flagged. The callback then receives action 1 with this
            // row's position.
            if (success && baseCardExt is PickerSearchResultExtension &&
                entity is BasePropertyEntity
            ) {
                val oldEntity = baseCardExt.selectedSearchEntity
                oldEntity?.isSelected = false
                val entity = entity as BasePropertyEntity?
                entity!!.isSelected = true
                baseCardExt.selectedSearchEntity = entity
                baseCardExt.actionCallback?.onPostViewHolderAction(
                    1,
                    position,
                    card
                )
            }
        }
    }

    private fun reportSelected() {
        val card = card
        // This cast throws unless the holder's extension is a PickerSearchResultExtension.
        val cardExtension = cardHolder.extension as PickerSearchResultExtension
        if (entity is SearchAppEntity) {
            PickerTracker.trackAppResultCellClick(card)
        } else if (entity is SearchSuitEntity) {
             PickerTracker.trackAppResultCellClick(card)
        }
    }
}
