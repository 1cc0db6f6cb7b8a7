/*
 * Shows a list of MaML items, two per row, either for one group or for a single suit, and records
 * page, exposure, tap and click events for it. The launch intent comes from start or from a Uri.
 * onCreate and onViewModelCreated read it to configure the repository and the tracked fields
 * suitId and tipSource. A suitId of zero selects group-style page events, while
 * repository.isSingleSuit selects the item events. An ExposureEngine created in initView calls
 * exposeItem for shown rows, onItemClick handles a tap, and openItemDetail tracks a click and
 * opens the detail page; row and column numbers in these events are 1-based.
 */
package com.miui.personalassistant.picker.business.list.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import common.animation.transition.ActivityOptionsUtils

import com.miui.personalassistant.image.ImageLoader
import com.miui.personalassistant.picker.business.list.adapter.PickerAdapter
import com.miui.personalassistant.picker.business.list.adapter.PickerMaMlAdapter
import com.miui.personalassistant.picker.track.event.trackers.GroupItemClickTracker
import com.miui.personalassistant.picker.track.event.trackers.GroupItemExposureTracker
import com.miui.personalassistant.picker.track.event.trackers.GroupTitlePageTracker
import com.miui.personalassistant.picker.track.event.trackers.SuitItemClickTracker
import com.miui.personalassistant.picker.track.event.trackers.SuitItemExposureTracker
import com.miui.personalassistant.picker.track.event.trackers.SuitItemTapTracker
import com.miui.personalassistant.picker.track.event.trackers.SuitPageTracker
import com.miui.personalassistant.analytics.TrackUtils
import com.miui.personalassistant.analytics.exposure.ExposureEngine
import com.miui.personalassistant.analytics.exposure.callback.ExposureCallback
import com.miui.personalassistant.utils.Logger
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.message.MamlMessage

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.PickerDetailActivity
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.list.PickerListActivity
import com.miui.personalassistant.picker.business.list.bean.PickerListMaMlData
import com.miui.personalassistant.picker.business.list.bean.PickerListMaMlDataWrapper

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 显示单/组套件的页面（二级页面）
 */
class PickerMaMlListActivity : PickerListActivity<PickerListMaMlDataWrapper, PickerAdapter, PickerListMaMlRepository>(), ExposureCallback {

    /**
     * Holds whatever getActivityTitle last returned; every tracker in this class reads it, so it
     * stays empty until the title has been fetched.
     */
    private var groupTitle = ""
    /**
     * Read from the groupId extra in onCreate; zero, which is also the value when the extra is
     * missing, makes onResume report the group page instead of the suit page.
     */
    private var suitId = 0L
    /**
     * Read from the picker_tip_source extra; onResume attaches a source label only for 6 and 15,
     * and the suit item trackers receive the raw value.
     */
    private var tipSource = 0
    private lateinit var mDefaultExposureEngine: ExposureEngine

    override fun getActivityTitle(): String {
        val title = super.getActivityTitle()
        groupTitle = title
        return title
    }

    /**
     * Finishes without animation when every bit of 0x11100000 is set in message.what; the result
     * is false whether or not the page finished.
     */
    override fun handleMessage(message: MamlMessage): Boolean {
        if ((message.what and 0x11100000) == 0x11100000) {
            finishWithoutAnimation()
        }
        return false
    }

    override fun initView() {
        super.initView()
        recyclerView.apply {
            val paddingLeft = paddingLeft
            val paddingTop = paddingTop
            val paddingRight = paddingRight
            // Only the bottom padding is replaced, and clipping to padding is turned off, so rows
            // can scroll into that bottom space instead of being cut at it.
            val pbPadding = resources.getDimensionPixelSize(R.dimen.pa_mm_70)
            setPadding(paddingLeft, paddingTop, paddingRight, pbPadding)
            setClipToPadding(false)
            setClipChildren(false)
        }

        // The engine is started only after it has its RecyclerView, its callback (this activity's
        // exposeItem) and this activity as lifecycle owner.
        mDefaultExposureEngine = ExposureEngine()
        mDefaultExposureEngine.attachToRecyclerView(recyclerView)
        mDefaultExposureEngine.setExposeCallback(this)
        mDefaultExposureEngine.setLifecycleOwner(this)
        mDefaultExposureEngine.start()
    }

    override fun onViewModelCreated() {
        val data = intent.data
        // Without a Uri the extras written by start configure the repository; a groupId of 0 is
        // stored as null rather than as 0.
        if (data == null) {
            val groupId = intent.getLongExtra("groupId", 0L)
            mPickerListViewModel.apply {
                repository.groupId = if (groupId == 0L) null else groupId
                repository.tag = intent.getStringExtra("tag")
                repository.expansionType = intent.getIntExtra("expansionType", 0)
                repository.isSingleSuit = intent.getBooleanExtra("is_single_suit", false)
            }
        } else {
            // 通过 Uri 启动
            mOpenSource = 2
            // A Uri launch ignores the extras and uses a fixed setup: open source 2, dragging off,
            // expansion type 3, a fixed title, and icon and back hidden. Tip source 11 is written
            // into the intent first so that initTipSource reads it.
            isCanDrag = false
            mPickerListViewModel.apply {
                repository.expansionType = 3
            }
            titleTextView.text = getString(R.string.pa_picker_maml_list_activity_title)
            iconImageView.visibility = View.INVISIBLE
            backImageView.visibility = View.INVISIBLE
            intent.putExtra("picker_tip_source", 11)
            initTipSource(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the same groupId extra as onViewModelCreated but keeps 0 as 0, which onResume uses
        // to pick the page event.
        suitId = intent.getLongExtra("groupId",0L)
        tipSource = intent.getIntExtra("picker_tip_source",0)
    }

    override fun onResume() {
        super.onResume()
        // A suitId of 0 sends a group title page view; otherwise a suit page view is sent, with a
        // source label only for tip source 6 or 15, and 15 is what PickerSuitListActivity passes.
        if (suitId == 0L) {
            GroupTitlePageTracker().apply {
                put("maml_group_title", groupTitle)
            }.build().event.apply {
                TrackUtils.trackPageView(this)
            }
        } else {
            SuitPageTracker().apply {
                put("personal_suit_name", groupTitle)
                put("personal_suit_id", suitId)
                when (tipSource) {
                    6 -> put("personal_suit_source", "picker首页")
                    15 -> put("personal_suit_source", "个性套装二级页")
                }
            }.build().event.apply {
                TrackUtils.trackPageView(this)
            }
        }
    }

    override fun showContent() {
        mLoadingView.visibility = View.INVISIBLE
        mContentBody.visibility = View.VISIBLE
        mErrorView.visibility = View.INVISIBLE
        mTipView?.setVisibility(View.GONE)
        iconImageView.visibility = View.VISIBLE
        // For a single suit the repository's suitIcon is loaded with 4dp rounded corners and an
        // error placeholder; a null or empty icon leaves the image view as it was.
        if (mPickerListViewModel.repository.isSingleSuit) {
            val iconUri =  mPickerListViewModel.repository.suitIcon
            if (!(iconUri.isNullOrEmpty())) {
                ImageLoader.loadImage(iconUri, iconImageView,
                    radius = resources.getDimensionPixelSize(R.dimen.dp_4),
                    errorId = R.drawable.pa_picker_ic_preview_loadingholder_icon
                )
            }
        } else {
            iconImageView.setImageResource(R.drawable.pa_picker_detail_app_icon_theme)
        }
    }

    override fun createAdapter(): PickerMaMlAdapter {
        return PickerMaMlAdapter(this).also {
            intent.getBooleanExtra("is_single_suit", false)
            suitId = suitId
            tipSource = tipSource
        }
    }

    /**
     * Tracks a click and opens the detail page for one item. Single suits send a suit click with
     * source type 14 and source page 7, other lists send a group click with 8 and 2. maMlItemInfo
     * must be non-null, or the tracker call throws.
     */
    fun openItemDetail(data: PickerListMaMlData) {
        val position = findItemLocation(data)
        val sourceType: Int
        val sourcePage: Int
        if (mPickerListViewModel.repository.isSingleSuit) {
            SuitItemClickTracker().apply {
                put("personal_suit_name", groupTitle)
                put("personal_suit_id", suitId)
                put("component_name", data.productName)
                putMaMlInfo(data.maMlItemInfo!!, data.implUniqueCode, data.tag)
                setTipSource(tipSource)
                put("picker_item_row_location", position[0])
                put("picker_item_column_location", position[1])
            }.build().event.apply {
                TrackUtils.trackClick(this)
            }
            sourceType = 14
            sourcePage = 7
        } else {
            GroupItemClickTracker().apply {
                setItemGroupTitle(groupTitle)
                putMaMlInfo(data.maMlItemInfo!!, data.implUniqueCode, data.tag)
                setRow(position[0])
                setColumn(position[1])
            }.build().event.apply {
                TrackUtils.trackClick(this)
            }
            sourceType = 8
            sourcePage = 2
        }
        // The click above is tracked even when appName is null, but no detail page opens in that
        // case.
        data.appName?.let {
            PickerDetailActivity.startPickerDetailForWidget(
                this, it, data.implUniqueCode,
                sourcePage = sourcePage,
                openSource = mOpenSource,
                canDrag = isCanDrag,
                sourceType = sourceType
            )
        }
    }

    fun onItemClick(itemData: PickerListMaMlData, view: View) {
        // Sizes not supported for this open source only show a toast and return, so nothing is
        // tracked for them.
        if (PickerDetailUtil.isFromPAAndUnSupportSize(mOpenSource, itemData.style)) {
            ToastUtils.show(this, resources.getString(R.string.pa_toast_message_not_support_size))
            return
        }
        val position = findItemLocation(itemData)
        val itemInfo = itemData.maMlItemInfo
        // The tapped view must be an ImageView. Its drawable becomes the item's bitmap, its
        // drawing cache becomes the transition drawable, and both go into the transition info with
        // flag 0x11000000.
        if (itemInfo != null) {
            itemInfo.bitmap = PickerDetailUtil.transDrawableToBitmap((view as ImageView).drawable, view)
            val drawable = BitmapDrawable(resources, view.getDrawingCache())
            ActivityOptionsUtils.setActivityOptionAndTransitionInfo(this, view, drawable, itemInfo, mOpenSource,
                0x11000000)
        }

        // Only single suits track the tap; group items send nothing here.
        if (mPickerListViewModel.repository.isSingleSuit) {
            SuitItemTapTracker().apply {
                put("personal_suit_name", groupTitle)
                put("personal_suit_id", suitId)
                put("component_name", itemData.productName)
                putMaMlInfo(itemData.maMlItemInfo!!, itemData.implUniqueCode, itemData.tag)
                setTipSource(tipSource)
                put("picker_item_row_location", position[0])
                put("picker_item_column_location", position[1])
            }.build().event.apply {
                TrackUtils.trackTap(this)
            }
        }
    }

    override fun exposeItem(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean {
        // position is the adapter row; out-of-range rows are logged and return false. Each row
        // holds up to two items, reported as column 1 (left) and column 2 (right), with the event
        // type chosen by isSingleSuit.
        if (position in 0..(mPickerListViewModel.mData.size - 1)) {
            mPickerListViewModel.mData[position].also { data ->
                data.leftData?.let {
                    if (!mPickerListViewModel.repository.isSingleSuit) {
                        reportGroupItemExposure(
                            itemData = it,
                            position = position,
                            column = 1,
                        )
                    } else {
                        reportSuitItemExposure(it, position, 1)
                    }
                }
                data.rightData?.let {
                    if (!mPickerListViewModel.repository.isSingleSuit) {
                        reportGroupItemExposure(
                            itemData =  data.rightData!!,
                            position = position,
                            column = 2,
                        )
                    } else {
                        reportSuitItemExposure(it, position, 2)
                    }
                }
            }
            return true
        }

        Logger.log("PickerMaMlListActivity", "exposed data error, position = $position but list size is ${mPickerListViewModel.mData.size}")
        return false
    }

    /**
     * Finds the 1-based row and column of itemData by equality, scanning every row. Returns [0, 0]
     * if the item is absent. Left is checked after right, so an item equal to both sides of a row
     * reports column 1, and a later matching row overrides an earlier one. Example: the right item
     * of the third row gives [3, 2].
     */
    fun findItemLocation(itemData: PickerListMaMlData): IntArray {
        val ret = intArrayOf(0, 0)
        var line = 1
        mPickerListViewModel.mData.forEach { data ->
            if (data.rightData == itemData) {
                ret[0] = line
                ret[1] = 2
            }
            if (data.leftData == itemData) {
                ret[0] = line
                ret[1] = 1
            }
            line++
        }
        return ret
    }

    fun reportGroupItemExposure(itemData: PickerListMaMlData, position: Int, column: Int) {
        GroupItemExposureTracker().apply {
            setItemGroupTitle(groupTitle)
            putMaMlInfo(itemData.maMlItemInfo!!, itemData.implUniqueCode, itemData.tag)
            // Adds 1 to the 0-based adapter position so rows match findItemLocation's numbering,
            // with position 0 reported as row 1.
            setRow(position + 1)
            setColumn(column)
        }.build().event.apply {
            TrackUtils.trackExpose(this)
        }
    }

    fun reportSuitItemExposure(itemData: PickerListMaMlData, position: Int, column: Int) {
        SuitItemExposureTracker().apply {
            put("personal_suit_name", groupTitle)
            put("personal_suit_id", suitId)
            put("component_name",itemData.productName)
            putMaMlInfo(itemData.maMlItemInfo!!, itemData.implUniqueCode, itemData.tag)
            setTipSource(tipSource)
            put("picker_item_row_location", position + 1)
            put("picker_item_column_location", column)
        }.build().event.apply {
            TrackUtils.trackExpose(this)
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            openSource: Int,
            groupId: Long,
            tag: String?,
            activityTitle: String?,
            isSingleSuit: Boolean = false,
            tipSource: Int = 0,
            expansionType: Int = 2,
        ) {
            Intent(context, PickerMaMlListActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("openSource", openSource)
                putExtra("groupId", groupId)
                putExtra("tag", tag)
                putExtra("activityTitle", activityTitle ?: "")
                putExtra("expansionType", expansionType)
                putExtra("is_single_suit", isSingleSuit)
                putExtra("picker_tip_source", tipSource)
            }.also {
                context.startActivity(it)
            }
        }
    }

}
