/*
 * Shows one RegularWidgetEntity as a picker row with a preview image, title, delete button and
 * swap button, and passes the user's gestures to the hosting fragment when that fragment
 * implements CardActionListener. onViewHolderCreated must run first: it fills the lateinit views,
 * records the container's starting left margin, and attaches touch, click and long-click listeners
 * that all point back to this holder. bindContent then sizes the preview from originStyle and
 * picks a left margin. It shows either the card's ready bitmap or an image loaded from the entity,
 * and sets the accessibility descriptions. Long-pressing the outer frame starts a drag and reports
 * code 1, the delete button reports code 2, and any touch on the swap button passes the holder
 * itself to the fragment.
 */
package picker.singlecolumn

import com.miui.personalassistant.picker.bean.CardExtension
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.miui.personalassistant.R
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.picker.util.WidgetSizeUtils
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ForegroundTouchListener
import com.miui.personalassistant.utils.ViewUtils2
import com.miui.personalassistant.views.ShadowFrameLayout
import app.listener2.CardActionListener
import app.listener2.CardViewHolder
import ui.ext.postWithDimenOffset

import miuix.animation.Folme

class SingleColumnWidgetCard(view: View) : CardViewHolder<Any, CardExtension>(view),
    View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    lateinit var mPreviewContainer: ShadowFrameLayout
    lateinit var mPreviewImage: ObserveGlideLoadStatusImageView
    lateinit var mFrameLayout: FrameLayout
    lateinit var mTitle: TextView
    lateinit var mDeleteButton: ImageView
    lateinit var mSwapButton: ImageView
    lateinit var mDownloadMask: ImageView
    lateinit var mWidgetContainer: LinearLayout

    /**
     * Set once in onViewHolderCreated from PickerOs2RadiusUtil.getCornerRadius, truncated to Int,
     * and passed as the first argument of loadImageWithPlaceholder.
     */
    var previewWidth = 0
    /**
     * Refreshed on every bind from the entity; bindContent asserts it non-null, so an entity with
     * no originStyle throws there.
     */
    var originStyle = 0
    /**
     * Read once at creation, before any bind can change it. A holder reused after a style-1 item
     * can then drop back to its layout margin instead of keeping the style-1 margin.
     */
    private var defaultMarginLeft = 0

    /**
     * bindContent casts content to RegularWidgetEntity without a check, so this check is what
     * keeps other content types away from it.
     */
    override fun isContentValid(card: Any): Boolean {
        return card is RegularWidgetEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 33
    }

    /**
     * Always returns true. The card-level bitmap takes priority over the entity's pictures, and
     * the accessibility text is set after the title so that all three descriptions use the same
     * title.
     */
    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val mWidgetContent = content as RegularWidgetEntity
        originStyle = mWidgetContent.originStyle!!
        // The preview container's pixel size depends only on originStyle, so items of the same
        // style get the same preview size.
        val showSize = WidgetSizeUtils.getWidgetSizePair(context, originStyle, false, 0)
        ViewUtils2.setSizePixels(showSize.first, showSize.second, mPreviewContainer)
        // Only style 1 gets the left margin. Other styles restore the container's original left
        // margin.
        if (originStyle == 1) {
            ViewUtils2.setMarginsRes(
                mWidgetContainer,
                R.dimen.pa_picker_stack_card_margin_left_22,
                -1,
                -1,
                -1
            )
        } else {
            (mWidgetContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Writing layoutParams back makes the view pick up the changed margin.
                it.leftMargin = defaultMarginLeft
                mWidgetContainer.layoutParams = it
            }
        }

        //data
        if (card.bitmap != null) {
            // The load-status flag is set by hand here because this path sets the bitmap directly
            // and issues no image request.
            mPreviewImage.isGlideResourceLoadSuccess = true
            mPreviewImage.setImageBitmap(card.bitmap)
        } else {
            var previewImageUrl =
                HyperMaterialUtil.getPreferredText(
                    mWidgetContent.lightPicture,
                    mWidgetContent.darkPicture
                )
            // The same placeholder drawable is passed in both drawable slots, so one image is used
            // whichever of them applies.
            HyperMaterialUtil.loadImageWithPlaceholder(
                previewWidth,
                R.drawable.pa_picker_ic_stream_placeholder,
                R.drawable.pa_picker_ic_stream_placeholder,
                mPreviewImage,
                previewImageUrl
            )
        }

        // Either flag hides the mask: with isOnlyShowBitmap true, the mask stays hidden even when
        // showDownloadMask is true.
        mDownloadMask.visibility =
            if (card.isOnlyShowBitmap || !mWidgetContent.showDownloadMask) View.GONE else View.VISIBLE
        mTitle.text = mWidgetContent.title

        /* For accessibility */
        context.resources.apply {
            // Each format string takes the title as its only argument.
            mSwapButton.contentDescription = String.format(
                getString(R.string.pa_accessibility_picker_stack_widget_double_click_drag_sort),
                mWidgetContent.title
            )
            mDeleteButton.contentDescription = String.format(
                getString(R.string.pa_accessibility_picker_stack_widget_delete),
                mWidgetContent.title
            )
            mPreviewContainer.contentDescription = String.format(
                getString(R.string.pa_accessibility_picker_stack_widget_drag_pa),
                mWidgetContent.title
            )
        }
        // This must come after the apply block because it overwrites the drag description. The
        // check is `== false`, so a null extension keeps the drag description.
        if (extension?.isCanPerformLongClick == false) {
            mPreviewContainer.contentDescription = String.format(
                context.resources.getString(R.string.pa_accessibility_picker_stack_widget_talkback),
                mWidgetContent.title
            )
        }
        return true
    }

    /**
     * Clicks on mFrameLayout and mTitle also arrive here, but only the delete button's id is acted
     * on. Nothing happens when the fragment does not implement CardActionListener.
     */
    override fun onClick(view: View?) {
        val fragment = extension?.fragment
        if (view?.id == R.id.iv_delete_card && fragment is CardActionListener) {
            (fragment as CardActionListener).onCardDeleteBtnClick(
                position,
                2
            )
        }
    }

    /**
     * Returning false when long-click is disabled leaves the event unconsumed. A null extension
     * passes the check, and the frame branch then still returns true even though neither the
     * picker call nor the fragment call runs.
     */
    override fun onLongClick(view: View?): Boolean {
        if (extension?.isCanPerformLongClick == false) {
            Log.i("SingleColumnCard", "can not perform long lick")
            return false
        }
        // When the item data is not a Card, widgetEntity is null and that null is passed on to
        // postLongClickToDrag.
        val item: Card? = getItemData() as? Card
        val widgetEntity = item?.cardContentEntity as? RegularWidgetEntity
        when (view) {
            mFrameLayout -> {
                extension?.picker?.let {
                    PickerInteractUtils.postLongClickToDrag(
                        it,
                        mPreviewImage,
                        widgetEntity,
                        getOpenSourceIndex(),
                        15
                    )
                }
                (extension?.fragment as? CardActionListener)?.onCardDeleteBtnClick(
                    position,
                    1
                )
                return true
            }

            else -> return false
        }

    }

    /**
     * Fires on every touch event the swap button receives, including down, move and up. Returning
     * false leaves the event for the button's other handling.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        ((extension?.fragment) as? CardActionListener)?.onCardSwapBtnTouch(this as CardViewHolder<RegularWidgetEntity, CardExtension>)
        return false
    }

    override fun onViewHolderCreated(itemView: View) {
        // super runs first so the base holder is set up before findViewById is used.
        super.onViewHolderCreated(itemView)
        mPreviewContainer = findViewById(R.id.preview_layout)
        mPreviewImage = findViewById(R.id.iv_preview)
        mFrameLayout = findViewById(R.id.out_container)
        mDeleteButton = findViewById(R.id.iv_delete_card)
        mSwapButton = findViewById(R.id.iv_swap_card)
        mDownloadMask = findViewById(R.id.iv_download_mask)
        mTitle = findViewById(androidx.navigation.R.id.title)
        mWidgetContainer = findViewById(R.id.widget_container)
        defaultMarginLeft =
            (mWidgetContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
        mPreviewImage.shouldUseLoadAnim = true
        previewWidth = PickerOs2RadiusUtil.getCornerRadius(context).toInt()

        // The tint values differ between night and day mode, and the pressed scale is 0.9. The
        // resulting style drives the foreground feedback on the frame and preview.
        val touchStyle = Folme.useAt(mFrameLayout).touch().apply {
            if (DeviceUtils2.isNightMode()) setTint(0f, 1f, 1f, 1f)
            else setTint(0f, 0f, 0f, 0f)
            setScale(0.9f)
        }
        mFrameLayout.setOnTouchListener(
            ForegroundTouchListener(
                mPreviewContainer,
                mFrameLayout,
                touchStyle
            )
        )

        PickerOs2RadiusUtil.setCornerRadius(context, mPreviewContainer, false)
        // The title gets a click listener even though onClick ignores its id. Only the frame gets
        // a long-click listener, which matches the single branch in onLongClick.
        setClickListeners(arrayOf(mFrameLayout, mTitle), this)
        setLongClickListeners(arrayOf(mFrameLayout), this)
        // The swap button uses a touch listener rather than a click listener, so the fragment
        // hears about it as soon as the touch starts.
        mSwapButton.setOnTouchListener(this)
        mSwapButton.postWithDimenOffset(null)
        mDeleteButton.setOnClickListener(this)
        mDeleteButton.postWithDimenOffset(null)
    }
}
