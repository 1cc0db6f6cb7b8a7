package com.miui.personalassistant.picker.business.detail

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.Choreographer
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailActionController
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.picker.session.PickerSession
import java.util.LinkedList

@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {

    private lateinit var mContext: Context

    private lateinit var mViewPager2: ViewPager2

    private lateinit var mTitle: TextView
    private lateinit var mDescription: TextView
    private lateinit var mEditScrollView: ViewGroup
    private lateinit var mDownloadInfo: LinearLayout
    private lateinit var mIndicator: PickerDetailWindowIndicator

    private var mVp2Adapter: PickerDetailAdapter? = null

    private var mIsBindMaMlDownloadReceiver: Boolean = false

    /**
     * ViewPager2滑动时暂存的MAML就绪位置
     */
    private val mPendingMamlPreparedPosition = LinkedList<Int>()

    private var isRefreshing: Boolean = false

    internal var mTargetAddItemInfo: ItemInfo? = null
    private var mTargetItemView: PickerItemContainer? = null

    internal lateinit var mActionController: PickerDetailActionController

    companion object {
        private const val TAG = "PickerDetailFragment"
    }

    /**
     * A position of -1 rebinds every page. Any other value rebinds only that page.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun notifyDataChange(position: Int = -1) {
        if (position == -1) {
            mVp2Adapter?.notifyDataSetChanged()
        }else {
            mVp2Adapter?.notifyItemChanged(position)
        }
    }

    /**
     * 注册或注销MAML下载广播接收器
     */
    private fun observeRegisterMamlDownReceiver(isRegister: Boolean) {
        // The flag keeps the receiver from being registered twice, or unregistered when it was
        // never registered.
        if (isRegister && !mIsBindMaMlDownloadReceiver) {
            mamlDownloadObserve()
        } else if (!isRegister && mIsBindMaMlDownloadReceiver) {
            mMaMlDownloadReceiver.unRegister(mContext)
            mIsBindMaMlDownloadReceiver = false
        }
    }

    /**
     * 监听ViewModel的Livedata：MAML就绪位置与数据加载状态
     */
    fun observeViewModelLiveData() {
        mPickerDetailViewModel.mNotifyDataChangePosition.observe(viewLifecycleOwner) { position ->
            onMamlPrepared(position)
        }
        mPickerDetailViewModel.mDataLoading.observe(viewLifecycleOwner) {
            dataLoadingStatus(it)
        }
    }

    /**
     * ViewPager2空闲时立即刷新对应item View，否则放入待处理队列
     */
    private fun onMamlPrepared(position: Int) {
        // A page is only rebound while ViewPager2 is idle. During a drag or settle the position is
        // pushed onto the head of the pending queue, so the newest position comes first.
        if (mViewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            notifyDataChange(position)
        } else {
            mPendingMamlPreparedPosition.push(position)
        }
    }

    /**
     * 先预初始化当前页面的MAML，再在后续帧中、ViewPager2空闲且未翻页时逐个预初始化相邻页面
     */
    private fun preInitAdjacentMamlOnIdle() {
        // Returns quietly once the fragment is detached or ViewPager2 has no RecyclerView child
        // yet.
        if (!isAdded) {
            return
        }
        val index = mViewPager2.currentItem
        val recyclerView = mViewPager2.getChildAt(0) as? RecyclerView
        if (recyclerView == null) {
            return
        }
        //Adjacent的第一优先级
        tryPreInitMamlAt(recyclerView, index)

        val adjacentList = LinkedList<Int>()
        if (index - 1 >= 0) {
            //Adjacent的第二优先级
            adjacentList.add(index - 1)
        }
        if (index + 1 < (mVp2Adapter?.itemCount ?: 0)) {
            //Adjacent的第三优先级
            adjacentList.add(index + 1)
        }
        if (adjacentList.isEmpty()) {
            return
        }
        // At most one neighbour is handled per frame, and only while the pager is idle on the page
        // it was on when this started. If the user pages away, the remaining neighbours are
        // skipped until the pager returns to that page.
        var times = 0
        val choreographer = Choreographer.getInstance()
        choreographer.postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (!isAdded) {
                    return
                }
                times++
                if (adjacentList.isNotEmpty()
                    && mViewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE
                    && mViewPager2.currentItem == index) {
                    //索引从头开始遍历
                    tryPreInitMamlAt(recyclerView, adjacentList.poll()!!)
                }
                // The callback posts itself again for 60 frames in all, even after the list is
                // empty. For example, idle frames 1 and 2 handle index-1 and index+1, and frames 3
                // to 60 do nothing. Detaching stops the chain early.
                if (times < 60) {
                    choreographer.postFrameCallback(this)
                }
            }
        })
    }

    private fun processStartDrag(view: PickerItemContainer?) {
        mEditorHelper.flushEditConfig {
            val isDragStarted = mActionController.startItemDrag(view)
            Log.i(TAG, "processStartDrag: isDragStarted = $isDragStarted")
            if (isDragStarted) {
                // The last edit target is restored 500 ms after the drag starts. When there is no
                // content view to post to, it is restored at once.
                mContentView?.postDelayed({
                    mEditorHelper.onLastEditTargetRestore(true)
                }, 500L) ?: mEditorHelper.onLastEditTargetRestore(true)
            }
        }
    }

    private fun processWidgetAdd(pagePosition: Int) {
        //添加统计埋点
        mPickerDetailViewModel.mTrackCenter.trackItemAdd(getApplicationContext(), pagePosition)
        mEditorHelper.postEditConfigApplyTrack()
        val dragItemInfo = mPickerDetailViewModel.getDragItemInfo(pagePosition)
        Log.i(TAG, "processWidgetAdd: dragItemInfo = $dragItemInfo")
        if (dragItemInfo != null) {
            mTargetAddItemInfo = dragItemInfo
            dragItemInfo.addWay = 1003
            //Picker增加信息
            dragItemInfo.pickerTipSource = PickerSession.tipSource
            dragItemInfo.pickerTrackId = PickerSession.sessionId
            // The adapter must exist here, or this throws.
            mVp2Adapter!!.apply {
                val container = mContentItemView[pagePosition] as PickerItemContainer?
                if (container != null) {
                    mTargetItemView = container
                    val drawable = container.getDrawable()
                    // In the shapeless state the bitmap is built without a target view or item
                    // info.
                    val bitmap = if (container.isShapelessState) {
                        PickerDetailUtil.transDrawableToBitmap(drawable, null, false)
                    } else {
                        PickerDetailUtil.transDrawableToBitmap(
                            drawable = drawable,
                            targetView = container.showingView,
                            itemInfo = dragItemInfo,
                            isCapsuleCorner = container.isCapsuleCorner
                        )
                    }
                    //加入小组件快捷方式小图标
                    dragItemInfo.bitmap = container.withXSpaceBadge(bitmap)
                    //不允许直接添加MAML（查看小组件和卡片）
                    if (!mPickerDetailViewModel.isCanDirectAddMaMl(pagePosition)
                        && (dragItemInfo.itemType != 1
                                && dragItemInfo.itemType != 5)) {
                        //未购买需要先请求购买任务
                        if (mPickerDetailViewModel.shouldCheckMamlBoughtState(pagePosition)) {
                            // While the bought state is still unknown, only a purchase check is
                            // started and nothing is added. A non-MaMl item just returns.
                            if (dragItemInfo is MaMlItemInfo) {
                                mPickerDetailViewModel.checkIsBought(dragItemInfo.productId)
                            }
                            return
                        }
                        // For a paid item that is already bought, the loading state and
                        // post-download action are set before the dialog is shown. The action is
                        // bound to this page position.
                        if (mPickerDetailViewModel.mPickerDetailData?.isPay == true
                                && mPickerDetailViewModel.mPickerDetailData?.isBought() == true) {
                            mPickerDetailViewModel.mActionBeforeDownloadMaml =  {
                                enterPayMamlLoadingState()
                            }
                            //当前的位置指定
                            mPickerDetailViewModel.mActionAfterMamlDownloadActionDone =
                                PickerDetailViewModel.ActionAfterMamlDownloadActionDone(pagePosition) { position, mamlState ->
                                    actionAfterMamlDownloadAndAuthorityDone(position, mamlState)
                                }
                        }
                        val showingView = container.showingView!!
                        // The dialog replaces the add in this branch, so addWidgetOrMaMl is never
                        // called.
                        showWarningDialog(showingView, dragItemInfo)
                        return
                    }
                    //允许直接进行小组件的添加绑定
                    val isDispatchStart = mActionController.addWidgetOrMaMl(
                        view = container.showingView!!,
                        item = dragItemInfo,
                        isCanDrag = isCanDrag
                    )
                    // The edit target is restored only when the add actually dispatched.
                    if (isDispatchStart) {
                        mEditorHelper.onLastEditTargetRestore(true, true)
                    }
                }
            }
        }
    }

    private fun refreshUISize() {
        //标题行间适配
        ViewUtil.setMarginsRes(
            mTitle, -1, R.dimen.pa_layout_picker_detail_widget_title_margin_top, -1, -1
        )
        ViewUtil.setMarginsRes(
            mTitle,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1
        )
        ViewUtil.setTextSizeRes(
            mTitle,
            R.dimen.pa_layout_picker_detail_title_text_size
        )
        ViewUtil.setMarginsRes(
            mDescription, -1, R.dimen.pa_picker_desc_margin_top, -1, -1
        )
        ViewUtil.setMarginsRes(
            mDescription,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1
        )
        ViewUtil.setTextSizeRes(
            mDescription,
            R.dimen.pa_layout_picker_detail_desc_text_size
        )
        val minHeight = mDescription.resources.getDimensionPixelSize(R.dimen.pa_picker_desc_min_height)
        // The minimum height is assigned only when it changed, which avoids a redundant layout
        // pass.
        if (minHeight != mDescription.minimumHeight) {
            mDescription.minimumHeight = minHeight
        }
        //调整ViewPager高度
        adjustViewPagerHeight()

        //底部信息行间适配
        ViewUtil.setMarginsRes(
            mDownloadInfo, -1, R.dimen.pa_layout_picker_detail_item_indicator_padding_vertical, -1, -1
        )
        ViewUtil.setMarginsRes(
            mDownloadInfo, -1, -1, -1, R.dimen.pa_picker_detail_download_info_margin_bottom
        )

        ViewUtil.setPaddingsRes(
            mIndicator,
            -1,
            R.dimen.pa_layout_picker_detail_item_indicator_padding_vertical,
            -1,
            R.dimen.pa_layout_picker_detail_item_indicator_padding_vertical
        )
        ViewUtil.setMarginsRes(
            mIndicator, -1, R.dimen.pa_layout_picker_detail_item_indicator_margin_top, -1, -1
        )
        ViewUtil.setMarginsRes(
            mEditScrollView, -1, R.dimen.pa_picker_editor_margin_top, -1, -1
        )
    }
}
