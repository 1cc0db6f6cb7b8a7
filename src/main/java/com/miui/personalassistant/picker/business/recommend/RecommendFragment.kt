/*
 * Shows a paged list of recommended widget cards that the user can select and then add together
 * with one bottom button. The arguments bundle goes to the view model first. Every loaded page
 * passes through onPagingDataLoaded: the first page that has data also adds the bottom button and
 * an inset footer, and each page is then handed to the view model along with the current CTA
 * permission. Taps on cards reach onSelect through SelectableCardExtension, which changes the
 * selection in the entity and the view model. The view model's two LiveData counts then set the
 * button's enabled state and label. RecommendTracker is called on resume, on each tap, on add and
 * on stop.
 */
package com.miui.personalassistant.picker.business.recommend

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.widget.edit.isCtaAllowed
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.SelectableCardExtension
import com.miui.personalassistant.picker.cards.delegate.OnSelectListener
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.utils.ToastUtils
import exposure.ExposureHelper
import app.picker.bigwidget.Selectable

@ContentView(R.layout.pa_fragment_paging_list_clip)
class RecommendFragment : CardPagingListFragment<RecommendViewModel>(), View.OnClickListener,
    OnSelectListener {

    /**
     * Created in onContentViewCreated and attached to the view lifecycle together with the list.
     */
    private var exposureHelper: ExposureHelper? = null
    /**
     * Stays null until the first page with data arrives. Every use goes through a null check, so
     * count updates and night-mode changes that come earlier do nothing.
     */
    private var bottomButton: Button? = null

    override fun getViewModelClass(): Class<RecommendViewModel> = RecommendViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super.onViewCreated. If there are no arguments, an empty Bundle is used, so
        // the view model always gets a non-null bundle.
        mViewModel.assignCountInfo(arguments ?: Bundle())
        super.onViewCreated(view, savedInstanceState)
        // A count of 0 disables the button. Any other value, including null, enables it.
        mViewModel.selectedAmount.observe(
            viewLifecycleOwner, Observer { updateBottomButtonEnabled(it) }
        )
        // The number of selected items that are not yet installed chooses the button label.
        mViewModel.uninstallSelectedAmount.observe(
            viewLifecycleOwner, Observer { updateBottomButtonText(it) }
        )
    }

    override fun onResume() {
        super.onResume()
        RecommendTracker.open()
    }

    override fun onContentViewCreated(hasDetailSearchRequest: Boolean, recyclerView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)
        exposureHelper = ExposureHelper().also {
            it.attach(viewLifecycleOwner, recyclerView)
        }
    }

    override fun onDayNightModeChange(isNightMode: Boolean) {
        super.onDayNightModeChange(isNightMode)
        // Returns early while the button is not yet inflated. Otherwise it reads the text color
        // and background selectors again from the button's context.
        val bottomButton = bottomButton ?: return
        bottomButton.setTextColor(bottomButton.context.getColorStateList(R.drawable.pa_selector_recommend_button_text_color))
        bottomButton.background = bottomButton.context.getDrawable(R.drawable.pa_selector_recommend_button_background)
    }

    /**
     * Passes this fragment as the OnSelectListener, so taps on selectable items arrive in
     * onSelect.
     */
    override fun createExtension(): CardExtension = SelectableCardExtension(this)

    /**
     * The initial load and every later page both run through onPagingDataLoaded before the base
     * class handles them.
     */
    override fun onLoadCompleted(result: Any?) {
        onPagingDataLoaded(result)
        super.onLoadCompleted(result)
    }

    override fun onPagingCompleted(result: Any?) {
        onPagingDataLoaded(result)
        super.onPagingCompleted(result)
    }

    override fun onHeadViewCreated(hasHead: Boolean) {
        super.onHeadViewCreated(hasHead)
        val headViewController = headViewController
        headViewController?.titleView?.text =
            getString(R.string.pa_picker_recommend_title).orEmpty()
        headViewController?.titleView?.visibility = View.VISIBLE
    }

    /**
     * Goes on only when the result is a PagingResult whose data is not null. Null and any other
     * type are ignored. The cast is unchecked, so the element type is not verified here.
     */
    private fun onPagingDataLoaded(result: Any?) {
        var pagingResult: PagingResult<Card>? = null
        try {
            if (result is PagingResult<*>) {
                @Suppress("UNCHECKED_CAST")
                pagingResult = result as PagingResult<Card>
            }
        } catch (e: Exception) {
            Log.e("PageActionDataConverter", "convertToDisplayList failed", e)
        }
        val data = pagingResult?.data
        if (data != null) {
            // Happens once: the flag stays true afterwards, so the button and the footer are never
            // added twice.
            if (!firstPageLoaded) {
                firstPageLoaded = true
                appendBottomButton()
                addFooter(RecommendListInsetFooter(), false)
            }
            // The CTA permission is read again for every page, so each page sees the current
            // value.
            mViewModel.onPagingDataLoaded(
                data, isCtaAllowed(applicationContext)
            )
        }
    }

    /**
     * Inflated into layout_content with attachToRoot false and then added by hand. It starts
     * disabled until selectedAmount reports a non-zero count.
     */
    private fun appendBottomButton() {
        val fragmentContainer: FrameLayout = view!!.requireViewById(R.id.layout_content)
        val bottomButton = LayoutInflater.from(context)
            .inflate(R.layout.pa_recommend_bottom_button, fragmentContainer, false) as Button
        this.bottomButton = bottomButton
        bottomButton.setOnClickListener(this)
        bottomButton.isEnabled = false
        fragmentContainer.addView(bottomButton)
    }

    private var firstPageLoaded = false

    /**
     * None of the navigation hooks intercept; each of them returns false.
     */
    override fun isInterceptNavigate(action: Int, fragment: Fragment?, bundle: Bundle?): Boolean = false

    override fun isNavigateToFilterCanIntercept(): Boolean = false

    override fun isNavigateToAppListCanIntercept(): Boolean = false

    override fun isNavigateToListCanIntercept(): Boolean = false

    override fun isNavigateToDetailCanIntercept(): Boolean = false

    override fun isNavigateToSearchResultCanIntercept(): Boolean = false

    override fun isNavigateToSearchCenterCanIntercept(): Boolean = false

    override fun isNavigateToEditCanIntercept(): Boolean = false

    override fun isNavigateToImageTextCanIntercept(): Boolean = false

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean = false

    override fun isNavigateToHomeCanIntercept(): Boolean = false

    /**
     * Ignores null cards and content that is not a RegularWidgetEntity. It has three outcomes.
     * Adding over the limit shows a toast, and the item stays unselected. A MAML item without CTA
     * permission shows a tip, and the state does not change, even when the item is being
     * deselected. Otherwise the selection flips. Example: tapping an unselected item at the limit
     * gives AfterClickStatus(false, false, true). Deselecting is never blocked by the limit,
     * because that check needs the item to be unselected before the tap.
     */
    override fun onSelect(card: Card?, position: Int, innerPosition: Int, selectable: Selectable) {
        val cardContentEntity = card?.cardContentEntity ?: return
        if (cardContentEntity !is RegularWidgetEntity) return

        val beforeClickSelected = selectable.isSelected
        val status: AfterClickStatus
        if (mViewModel.isForbiddenAdd(
                card, cardContentEntity
            ) && !beforeClickSelected
        ) {
            ToastUtils.showToastRes(R.string.pa_picker_recommend_add_limit_toast, context)
            status = AfterClickStatus(selected = false, selectedChanged = false, isForbiddenAdd = true)
        } else if (!isCtaAllowed(applicationContext) && mViewModel.isMaml(
                cardContentEntity
            )
        ) {
            mPickerActivity?.showThemeAppCtaNotAllowTip(bottomButton)
            status = AfterClickStatus(
                selected = beforeClickSelected, selectedChanged = false, isForbiddenAdd = false
            )
        } else {
            // The entity is changed first, then the view copies it, then the view model is told,
            // so all three hold the same value.
            cardContentEntity.isSelected = !beforeClickSelected
            selectable.isSelected = cardContentEntity.isSelected
            mViewModel.onSelectStateChanged(card, cardContentEntity, cardContentEntity.isSelected)
            // The download hint appears only when an item is being selected, never when it is
            // deselected.
            if (selectable.isSelected) {
                if (mViewModel.shouldShowDownloadToast(cardContentEntity)) {
                    ToastUtils.showToastRes(R.string.pa_picker_recommend_download_tip, context)
                }
            }
            status = AfterClickStatus(
                selected = selectable.isSelected, selectedChanged = true, isForbiddenAdd = false
            )
        }
        // Tracked on every path, blocked taps included, with both the outer and the inner
        // position.
        RecommendTracker.click(
            card, status, intArrayOf(position, innerPosition), mViewModel.selectedChangedUuids
        )

    }

    override fun onClick(v: View) {
        if (v.id == R.id.bottom_button) {
            onClickBottomButton()
        }
    }

    /**
     * Tracking runs before the batch add. The activity then finishes, whatever the batch add does
     * with the count-limit warning text.
     */
    private fun onClickBottomButton() {
        RecommendTracker.add(getAllCards(), mViewModel.selectedChangedUuids)

        mViewModel.batchAddWidgets(resources.getString(R.string.pa_picker_toast_count_limit_warning))
        activity?.finish()
    }

    /**
     * Returns an empty list when the adapter or its content adapter is not there.
     */
    private fun getAllCards(): List<Card> = mWrapperAdapter?.contentAdapter?.getData() ?: emptyList()

    override fun onStop() {
        super.onStop()
        // Reports leaving the page with the current cards and the selection changes on every
        // onStop.
        RecommendTracker.quit(getAllCards(), mViewModel.selectedChangedUuids)
    }

    internal fun updateBottomButtonEnabled(nullable: Int?) {
        // Null counts as non-zero here, so a null value enables the button.
        bottomButton?.isEnabled = nullable != 0
    }

    private fun updateBottomButtonText(nullable: Int?) {
        // A count of 0 shows the plain add label. Any other value, including null, shows the
        // download-and-add label.
        val string = if (nullable == 0) {
            R.string.pa_picker_recommend_bottom_button_add
        } else {
            R.string.pa_picker_recommend_bottom_button_download_and_add
        }
        bottomButton?.setText(string)
    }

    companion object {
        const val KEY_COUNT_LIMIT = "countLimit"
        const val KEY_COUNT_INFO = "countInfo"

    }
}
