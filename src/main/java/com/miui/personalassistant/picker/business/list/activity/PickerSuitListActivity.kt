/*
 * Shows suit groups two per row and opens a chosen group as a single-suit PickerMaMlListActivity.
 * The title from the intent, or a fallback string, is kept in groupTitle for every tracking event.
 * initView creates an ExposureEngine that calls exposeItem for visible rows, and onResume sends
 * the page view. Items without a groupId are neither reported on exposure nor opened on click.
 */
package com.miui.personalassistant.picker.business.list.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.picker.business.list.adapter.PickerSuitAdapter
import com.miui.personalassistant.picker.business.list.adapter.PickerSuitBaseAdapter
import com.miui.personalassistant.picker.track.event.trackers.SuitGroupClickTracker
import com.miui.personalassistant.picker.track.event.trackers.SuitGroupExposureTracker
import com.miui.personalassistant.picker.track.event.trackers.SuitGroupPageTracker
import com.miui.personalassistant.analytics.TrackUtils
import com.miui.personalassistant.analytics.exposure.ExposureEngine
import com.miui.personalassistant.analytics.exposure.callback.ExposureCallback
import com.miui.personalassistant.utils.Logger
import com.miui.personalassistant.utils.message.MamlMessage

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.list.PickerListActivity
import com.miui.personalassistant.picker.business.list.bean.PickerListSuitItemData
import com.miui.personalassistant.picker.business.list.bean.PickerListSuitItemWrapper

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 显示套件的页面
 */
class PickerSuitListActivity : PickerListActivity<PickerListSuitItemWrapper, PickerSuitBaseAdapter, PickerListSuitRepository>(), ExposureCallback {

    /**
     * Set by getActivityTitle and read by all trackers below.
     */
    private var groupTitle = ""
    private lateinit var mDefaultExposureEngine: ExposureEngine

    override fun getActivityTitle(): String {
        var title = super.getActivityTitle()
        // An empty title from the intent falls back to the default suit list title, so groupTitle
        // is only empty if that string is.
        if (title.length <= 0) {
            title = getString(R.string.pa_picker_suit_list_activity_title)
        }
        groupTitle = title
        return  title
    }

    override fun handleMessage(message: MamlMessage): Boolean {
        // Finishes without animation when every bit of 0x11000000 is set in message.what; the
        // result is false either way.
        if ((message.what and 0x11000000) == 0x11000000) {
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
            val pbPadding = resources.getDimensionPixelSize(R.dimen.pa_mm_70)
            setPadding(paddingLeft, paddingTop, paddingRight, pbPadding)
            setClipToPadding(false)
            setClipChildren(false)
        }

        // The header icon is fixed here, unlike PickerMaMlListActivity, which chooses it in
        // showContent.
        iconImageView.setImageResource(R.drawable.pa_picker_detail_app_icon_theme)
        iconImageView.visibility = View.VISIBLE

        mDefaultExposureEngine = ExposureEngine()
        mDefaultExposureEngine.attachToRecyclerView(recyclerView)
        mDefaultExposureEngine.setExposeCallback(this)
        mDefaultExposureEngine.setLifecycleOwner(this)
        mDefaultExposureEngine.start()
    }

    override fun onViewModelCreated() {

        val data = intent.data
        // Without a Uri only expansionType comes from the extras. A Uri launch uses the same fixed
        // setup as PickerMaMlListActivity: open source 2, no dragging, expansion type 3, tip
        // source 11, and icon and back hidden.
        if (data == null) {
            iconImageView.visibility = View.VISIBLE
            mPickerListViewModel.apply {
                repository.expansionType = intent.getIntExtra("expansionType", 0)
            }
        } else {
            // 通过 Uri 启动
            mOpenSource = 2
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

    override fun onResume() {
        super.onResume()
        SuitGroupPageTracker().apply {
            put("personal_suit_group_name", groupTitle)
        }.build().event.apply {
            TrackUtils.trackPageView(this)
        }
    }

    override fun createAdapter(): PickerSuitAdapter {
        return PickerSuitAdapter(this)
    }

    /**
     * Clicks on items without a groupId do nothing. Otherwise the click is tracked with its
     * 1-based row and column, and the group opens as a single suit with no tag and tip source 15,
     * which PickerMaMlListActivity.onResume labels in its suit page event.
     */
    fun onItemClick(itemData: PickerListSuitItemData) {
        val position = findItemLocation(itemData)
        itemData.groupId?.let {
            SuitGroupClickTracker().apply {
                setItemGroupTitle(groupTitle)
                setGroupName(itemData.groupName)
                setGroupId(it)
                setRow(position[0])
                setColumn(position[1])
            }.build().event.apply {
                TrackUtils.trackClick(this)
            }
            val activityTitle = itemData.groupName
            PickerMaMlListActivity.start(this,
                mOpenSource,
                it.toLong(),
                null,
                activityTitle,
                true,
                15
            )
        }
    }

    override fun exposeItem(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean {
        // Out-of-range positions are logged and return false; otherwise both items of the row are
        // reported, left as column 1 and right as column 2.
        if (position in 0..(mPickerListViewModel.mData.size - 1)) {
            mPickerListViewModel.mData[position].also { data ->
                data.leftData?.let {
                    reportGroupExposure(it, position, 1)
                }
                data.rightData?.let {
                    reportGroupExposure(it, position, 2)
                }
            }
            return true
        }

        Logger.log("PickerMaMlListActivity", "exposed data error, position = $position but list size is ${mPickerListViewModel.mData.size}")
        return false
    }

    /**
     * Uses the same lookup as PickerMaMlListActivity: 1-based row and column by equality, [0, 0]
     * if absent, and left winning over right in the same row.
     */
    fun findItemLocation(itemData: PickerListSuitItemData): IntArray {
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

    fun reportGroupExposure(itemData: PickerListSuitItemData, position: Int, column: Int) {
        itemData.groupId?.let {
            SuitGroupExposureTracker().apply {
                setItemGroupTitle(groupTitle)
                setGroupName(itemData.groupName)
                setGroupId(it)
                // position is 0-based, so position 0 is reported as row 1, matching
                // findItemLocation.
                setRow(position + 1)
                setColumn(column)
            }.build().event.apply {
                TrackUtils.trackExpose(this)
            }
        }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            openSource: Int,
            groupTitle: String,
            expansionType: Int
        ) {
            // Always sends expansionType and the given title; FLAG_ACTIVITY_NEW_TASK lets contexts
            // that are not activities start it.
            Intent(context, PickerSuitListActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("openSource", openSource)
                putExtra("expansionType", expansionType)
                putExtra("activityTitle", groupTitle)
            }.also {
                context.startActivity(it)
            }
        }
    }

}
