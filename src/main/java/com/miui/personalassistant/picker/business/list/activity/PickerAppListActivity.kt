/*
 * Lists apps in the picker, loaded through PickerAppListRepository, and turns user interaction
 * into tracking events and navigation. initView sets up a footer (arrow direction, navigation-bar
 * margin, visibility by open source) and starts a PickerExposureEngine on the recycler view, which
 * calls back onItemExposed for item exposures. The footer is visible, and its exposure reported,
 * only when mOpenSource is 2. initView reports the first footer exposure and sets
 * skipNextFooterExposure so the onResume that follows does not repeat it. Item clicks are tracked
 * and then open the app's detail page, and Starter.start launches the activity with the open
 * source and title as intent extras.
 */
package com.miui.personalassistant.picker.business.list.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import b.n.k_2

import com.miui.personalassistant.R
import com.miui.personalassistant.base.Logger
import com.miui.personalassistant.base.message.MamlMessage
import com.miui.personalassistant.picker.business.detail.PickerDetailActivity
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.list.PickerListActivity
import com.miui.personalassistant.picker.business.list.app.FooterClickListener
import com.miui.personalassistant.picker.business.list.app.PickerAppListAdapter
import com.miui.personalassistant.picker.business.list.app.PickerListService
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.track.event.app.AppItemClickTracker
import com.miui.personalassistant.picker.track.event.app.AppItemExposureTracker
import com.miui.personalassistant.picker.track.event.app.FooterExposureTracker
import com.miui.personalassistant.picker.track.event.app.PageShowTracker
import com.miui.personalassistant.picker.track.exposure.PickerExposureEngine
import com.miui.personalassistant.statistics.TrackUtils
import com.miui.personalassistant.statistics.exposure.callback.ItemExposureCallback
import com.miui.personalassistant.utils.NavBarHelper

import kotlin.jvm.JvmStatic

class PickerAppListActivity : PickerListActivity<PickerListAppData, PickerListService,
    PickerAppListRepository>(), ItemExposureCallback {

    /**
     * Footer bar below the list: hidden unless mOpenSource is 2, and clicks on it go to a
     * FooterClickListener.
     */
    private lateinit var footerView: View
    private lateinit var footerImage: ImageView
    private lateinit var exposureEngine: PickerExposureEngine
    /**
     * True only when mOpenSource is 2; it gates the footer exposure repeated in onResume.
     */
    private var isSecondLevelPage = false
    /**
     * Set in initView right after its footer exposure report so the first onResume skips a
     * duplicate; onResume clears it every time.
     */
    private var skipNextFooterExposure = false

    override fun getContentLayoutId(): Int {
        return R.layout.pa_layout_picker_list_app
    }

    override fun getActivityTitle(): String {
        // Falls back to the default app-group title when the base class yields an empty title.
        var activityTitle = super.getActivityTitle()
        if (activityTitle.isEmpty()) {
            activityTitle = getString(R.string.pa_picker_home_app_group_title)
        }
        return activityTitle
    }

    override fun initView() {
        super.initView()

        footerView = findViewById(R.id.picker_list_app_footer)
        footerImage = findViewById(R.id.picker_list_app_footer_more_img)

        // layout direction
        val configuration: Configuration = applicationContext.resources.configuration
        // In right-to-left layouts the footer arrow drawable is replaced with the left-pointing
        // one.
        if (View.LAYOUT_DIRECTION_RTL == configuration.layoutDirection) {
            footerImage.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.pa_picker_ic_arrow_left))
        }

        // navigation bar
        val layoutParams = footerView.getLayoutParams()
        val navBarHelper = NavBarHelper.getInstance(this)
        // update() runs before navBarHeight is read.
        navBarHelper.update()
        val navBarHeight = navBarHelper.navBarHeight
        // Only MarginLayoutParams carry a bottom margin, and a height of 0 leaves the layout
        // untouched; e.g. a height of 48 sets bottomMargin to 48 so the footer sits above the bar.
        if (layoutParams is ViewGroup.MarginLayoutParams && navBarHeight > 0) {
            layoutParams.bottomMargin = navBarHeight
            footerView.setLayoutParams(layoutParams)
        }

        // source
        if (mOpenSource != 2) {
            footerView.setVisibility(View.GONE)
        } else {
            // Source 2 marks the second-level page, where the footer stays visible and its first
            // exposure is reported here.
            isSecondLevelPage = true
            skipNextFooterExposure = true

            val exposureTracker = FooterExposureTracker()
            exposureTracker.put("picker_classic_component_source", "app组二级页")
            exposureTracker.report()
            TrackUtils.trackExpose(exposureTracker.trackData)
        }

        // footer click & exposure
        footerView.setOnClickListener (FooterClickListener(this))
        // The recycler view, the exposure callback and the lifecycle are all bound before start()
        // is called.
        exposureEngine = PickerExposureEngine()
        exposureEngine.bindRecyclerView(recyclerView)
        exposureEngine.setExposureCallback(this as ItemExposureCallback)
        exposureEngine.bindLifecycle(this as k_2)
        exposureEngine.start()
    }

    /**
     * On first show this runs after initView, so the skip flag set there suppresses only that
     * first repeat; a page-show event is reported on every resume.
     */
    override fun onResume() {
        super.onResume()

        // Repeats the footer exposure on each later resume, but only for the second-level page.
        if (isSecondLevelPage && !skipNextFooterExposure) {
            val exposureTracker = FooterExposureTracker()
            exposureTracker.put("picker_classic_component_source", "app组二级页")
            exposureTracker.report()
            TrackUtils.trackExpose(exposureTracker.trackData)
        }

        // Cleared on every resume so each later resume of a second-level page reports the footer
        // exposure again.
        skipNextFooterExposure = false

        val pageShowTracker = PageShowTracker()
        pageShowTracker.report()
        TrackUtils.trackPageShow(pageShowTracker.trackData)
    }

    override fun createAdapter(): PickerAppListAdapter {
        return PickerAppListAdapter(this)
    }

    /**
     * 点击事件跳转到详情页
     * @param position 元素位置
     * @param data 用户点击的应用对象
     */
    override fun onItemClick(position: Int, data: PickerListAppData) {
        // tracking
        val tracker = AppItemClickTracker()
        // The install status code becomes the tracked label: 2 gives 可升级, 1 gives 已安装, 0 gives
        // 未安装, and any other value an empty string.
        val value = PickerDetailUtil.getTargetAppInstallStatus(data.appPackage, data.appVersionCode)
        val status = when (value) {
            2 -> "可升级"
            1 -> "已安装"
            0 -> "未安装"
            else -> ""
        }
        tracker.put("app_package_name", data.appPackage)
        tracker.put("app_display_name", data.appName)
        tracker.put("app_package_version_name", data.appVersionName)
        tracker.put("app_package_version_code", data.appVersionCode)
        tracker.put("app_package_install_status", status)
        tracker.put("app_component_quantity", data.appWidgetAmount)
        // Adapter positions are 0-based but reported 1-based, so the first item reports 1.
        tracker.put("app_location_in_module", position + 1)
        tracker.put("click_element_type", "app")
        tracker.report()
        TrackUtils.trackClick(tracker.trackData)

        // navigate
        PickerDetailActivity.startPickerDetailForApp(this, data.appPackage, data.appName,
            mOpenSource, 7)
    }

    override fun needsPermissionCheck(): Boolean {
        return true
    }

    override fun onItemExposed(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        // A position past the end of viewModel.mData, e.g. position 5 with 5 items, is logged and
        // rejected with false, and no tracking is sent.
        if (position > viewModel.mData.size - 1) {
            Logger.i("PickerMaMlListActivity", "exposed data error, position = $position but list size is ${viewModel.mData.size}")
            return false
        }
        // The cast assumes every entry in mData is a PickerListAppData.
        val data = viewModel.mData[position] as PickerListAppData

        // tracking
        val tracker = AppItemExposureTracker()
        // Uses the same status mapping as onItemClick, but the exposure event has no
        // click_element_type field.
        val value = PickerDetailUtil.getTargetAppInstallStatus(data.appPackage, data.appVersionCode)
        val status = when (value) {
            2 -> "可升级"
            1 -> "已安装"
            0 -> "未安装"
            else -> ""
        }
        tracker.put("app_package_name", data.appPackage)
        tracker.put("app_display_name", data.appName)
        tracker.put("app_package_version_name", data.appVersionName)
        tracker.put("app_package_version_code", data.appVersionCode)
        tracker.put("app_package_install_status", status)
        tracker.put("app_component_quantity", data.appWidgetAmount)
        tracker.put("app_location_in_module", position + 1)
        tracker.report()
        TrackUtils.trackExpose(tracker.trackData)
        // Returns true only after an exposure event has been sent.
        return true
    }

    override fun handleMessage(message: MamlMessage): Boolean {
        // 消息类型命中时，不带动画地 finish 掉当前页面
        if ((message.type and 0x11100000) == 0x11100000) {
            finishWithoutAnimation()
        }
        return false;
    }

    companion object Starter {
        /**
         * 启动该 Activity 入口
         * @param fromWhere 调用来源
         * @param activityTitle 页面标题
         */
        @JvmStatic
        fun start(context: Context, fromWhere: Int, activityTitle: String) {
            val intent = Intent(context, PickerAppListActivity::class.java)
            // NEW_TASK lets the start succeed when context is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("openSource", fromWhere)
            intent.putExtra("activityTitle", activityTitle)
            context.startActivity(intent)
        }
    }

}
