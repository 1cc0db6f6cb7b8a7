/*
 * Binds one travel entry's display wrapper to its item views and handles the entry's own
 * interactions: arrival time, station and day offset, status text, the edit-mode checkbox and
 * deletion. The host must assign container, holder and wrapper before calling the bind or click
 * methods, because they read these lateinit properties directly. For SMS trips whose travelType is
 * 2 the arrival area is clickable, and a click finds the current station's index and opens a
 * drop-down menu of the selectable stations. The menu and its popup window are built lazily on
 * first use and reused afterwards, and showing the popup also dims the window behind it. Edit mode
 * shows the checkbox and turns off the arrival click targets.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import app.track2.TrackReporter
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder
import miuix.internal.util.ViewUtils
import miuix.popupwidget.widget.DropDownPopupWindow
import miuix.smooth.SmoothFrameLayout2
import miuix.view.HapticCompat

/**
 * 出行服务条目的视图绑定，负责展示条目数据并处理条目内的交互。
 */
class TravelItemViewBinder : Deletable,
    EditModeController {

    /**
     * Built only on the first read of value, using the container's context, so container must be
     * assigned before the menu is first shown; the listener keeps a reference back to this binder.
     */
    val arrivalMenu = lazy {
        PaCompatDropDownSingleChoiceMenu(context).apply {
            listener = ArrivalMenuListener(this@TravelItemViewBinder)
        }
    }
    /**
     * Reading this before container is assigned throws UninitializedPropertyAccessException;
     * getContextOrNull avoids that.
     */
    val context: Context
    get() = container.context

    /** The container's context, or null while no container is assigned. */
    fun getContextOrNull(): Context? = if (::container.isInitialized) container.context else null

    /**
     * 需要显示的数据实体。
     */
    lateinit var wrapper: TravelDisplayWrapper

    /**
     * View容器。
     */
    lateinit var container: TravelItemView

    /**
     * 条目内各子 View 的持有者。
     */
    lateinit var holder: ItemViewHolder

    /**
     * 事件点击回调。
     */
    lateinit var launcher: TravelCpBindUtil

    /**
     * Null or empty text hides the view: holdSpaceWhenGone picks INVISIBLE, which keeps its layout
     * space so neighbours do not shift, over GONE. For example, text "" with holdSpaceWhenGone
     * true gives INVISIBLE with the text cleared; "08:30" gives VISIBLE with that text.
     */
    private fun setTextOrHide(targetView: TextView, text: String?, holdSpaceWhenGone: Boolean = false) {
        if (TextUtils.isEmpty(text)) {
            // 当此值为false，使用 View.GONE 以省去占用空间
            targetView.visibility = if (holdSpaceWhenGone) View.INVISIBLE else View.GONE
            if (holdSpaceWhenGone) {
                targetView.text = "" // 需要占位时设置空内容，避免残留旧文本
            }
        } else {
            targetView.visibility = View.VISIBLE
            targetView.text = text
        }
    }

    /**
     * 重置勾选状态。
     */
    override fun reset() {
        // Only the checkbox is unchecked here; its visibility is left to setEditMode.
        setChecked2(false)
    }

    /**
     * The menu opens only for SMS trips with travelType 2, the same test that
     * bindArrivalUpdateArrow uses to show the arrow.
     */
    fun onArrivalViewsClick() {
        val isSupport =
            wrapper.travelInfo.let {
                it is SmsTravelInfo && it.travelType == 2
            }
        if (isSupport) {
            // 计算当前抵达站在可选站点列表中的位置
            var selectedIndex = -1
            val info = wrapper.travelInfo
            if (info !is SmsTravelInfo) {
                Log.w("Travel.TravelDisplayWrapper", "getSelectedIndex failed: is not SmsTravelInfo.")
            } else {
                val scheduleList = info.trainCanSelectStationList
                if (!scheduleList.isNullOrEmpty()) {
                    // indexOf compares with equals, so a null or unlisted arriveTrainSchedule
                    // leaves -1 and the menu opens with no row checked; for the list [A, B, C]
                    // with arrival B the index is 1.
                    selectedIndex = scheduleList.indexOf(info.arriveTrainSchedule)
                } else {
                    Log.w("Travel.TravelDisplayWrapper", "getSelectedIndex failed: scheduleList is empty.")
                }
            }
            // The update arrow is the anchor, so the popup is positioned against it.
            showArrivalStationSelectMenu(wrapper, selectedIndex, holder.travelArrivalUpdateArrow)
        } else {
            Log.w(TAG, "onArrivalViewsClick ignored: arrival layout should not click.")
        }
    }

    /**
     * 绑定抵达站/时间/跨天信息。
     */
    fun bindArrivalInfo(wrapper: TravelDisplayWrapper) {
        // 抵达时间：有则显示，无则隐藏
        setTextOrHide(holder.travelArrivalTimeView, wrapper.getArrivalTimeDisplay(false), holdSpaceWhenGone = true)
        // 抵达站：有则显示，无则隐藏
        setTextOrHide(holder.travelArrivalStationView, wrapper.arrivalStation, holdSpaceWhenGone = true)
        // 跨天提示：有则显示，无则隐藏
        val offset = wrapper.getArrivalDayOffset()
        // An offset of 1 gives "+1"; zero or a negative offset gives null, and the cross-day view
        // then becomes GONE rather than holding space as the time and station views do.
        val crossDayText = if (offset > 0) "+$offset" else null
        setTextOrHide(holder.travelArrivalCrossDayView, crossDayText, holdSpaceWhenGone = false)
        // Arrow visibility is recomputed on every bind, so it always follows the current wrapper
        // whatever an earlier bind left.
        bindArrivalUpdateArrow(wrapper)

    }

    /**
     * 抵达站变更箭头：仅火车类短信行程显示
     */
    fun bindArrivalUpdateArrow(wrapper: TravelDisplayWrapper) {
        // VISIBLE only for SMS trips with travelType 2; every other trip type gets GONE.
        holder.travelArrivalUpdateArrow.visibility =
            if (wrapper.travelInfo.let {
                    it is SmsTravelInfo && it.travelType == 2
                }) View.VISIBLE else View.GONE
    }

    /**
     * 运行状态（晚点、停运等）：无状态文本时隐藏
     */
    fun bindTravelStatus(wrapper: TravelDisplayWrapper) {
        // The status view is looked up by id on each bind, and the safe call skips layouts without
        // tv_travel_status; an empty status collapses the view with GONE.
        holder.itemView.findViewById<TextView>(R.id.tv_travel_status)?.let {
            setTextOrHide(it, wrapper.travelStatusText)
        }
    }

    /**
     * 删除流程。
     */
    override fun delete() {
        // The position is read only for the log line below.
        val position = container.layoutPosition
        Log.i(TAG, "delete travel item -> container = $container, position = $position")
        TravelDeleteHelper.deleteTravel(wrapper.travelInfo)
        // The stroke-type map for the event is built from isFlight, and the event is sent only
        // when AllaDorTracker.tracker is set.
        wrapper.isFlight.let {
            if (AllaDorTracker.tracker != null) {
                TrackReporter.trackEvent(
                    "delete_success",
                    "603.36.5.1.41705", AllaDorTracker.buildStrokeTypeMap(it)
                )

            }
        }
    }

    /**
     * 根据条件刷新抵达站位点击事件。
     */
    fun updateArrivalClickable(wrapper: TravelDisplayWrapper?) {
        // With a null wrapper, travelInfo is null, and null is not an SmsTravelInfo, so changeable
        // is false and both arrival targets become unclickable.
        val changeable = wrapper?.travelInfo.let {
            it is SmsTravelInfo && it.travelType == 2
        }
        // A train SMS trip in edit mode gives true && false, so it is not clickable; leaving edit
        // mode restores it through setEditMode.
        val isClickable = changeable && !editMode
        holder.travelArrivalStationView.isClickable = isClickable
        holder.travelArrivalUpdateArrowLayout.isClickable = isClickable
        // 编辑模式下选择抵达站布局不可点击
        holder.travelSelectArrivalLayout.isClickable = !editMode
    }

    /**
     * Changes only the checked state; setEditMode controls whether the checkbox is visible.
     */
    fun setChecked2(checked: Boolean) {
        holder.checkView.isChecked = checked
    }

    /**
     * 设置出发站字段起始外边距。
     */
    fun updateDeptStationMargin(wrapper: TravelDisplayWrapper) {
        val isStationShow = wrapper.isArrivalInfoComplete()
        val isCrossDay = wrapper.getArrivalDayOffset() > 0
        // The wider cross-day margin is used only when both hold: an offset of 1 with incomplete
        // arrival info still gives false.
        val showCrossDay = (isStationShow && isCrossDay)
        val provider = TravelItemGlobals.styleProvider
        // Without a style provider the margin keeps its previous value.
        if (provider == null) {
            Log.e(TAG, "setDeptStationMarginStart err: provider = null")
            return
        }
        val dept = holder.travelDepartureStationView
        val deptMarginStart = provider.provideDeptStationMarginStart(dept.context, showCrossDay)
        val layoutParams = dept.layoutParams
        // Only margin layout params carry marginStart; assigning them back through the setter
        // makes the view request a new layout.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.marginStart = deptMarginStart
            dept.layoutParams = layoutParams
        }
    }

    /**
     * 展示抵达站位变更菜单。
     */
    fun showArrivalStationSelectMenu(
        wrapper: TravelDisplayWrapper?,
        curSelectedIndex: Int,
        anchor: View
    ) {
        // The station list is cached on the wrapper the first time, so later calls reuse it; a
        // non-SMS trip caches an empty list and ends in the error log below.
        val items =
            wrapper?.let { w ->
                // 首次使用时缓存可选抵达站列表
                if (w.trainScheduleList == null) {
                    val info = w.travelInfo
                    w.trainScheduleList = if (info is SmsTravelInfo) info.trainCanSelectStationList else emptyList()
                }
                // Not null here, because the branch above assigns the list whenever it was null.
                w.trainScheduleList!!.map { it.name }
            }
        if (!items.isNullOrEmpty()) {
            // Null station names become empty strings so every row has text.
            arrivalMenu.value.items = ArrayList(items.map { it ?: "" })
            arrivalMenu.value.anchorView = anchor
            anchor.accessibilityDelegate = SpinnerAccessibilityDelegate()
            // The caller's -1 stays as is, meaning no station is preselected.
            arrivalMenu.value.selectedIndex = curSelectedIndex
            val menu = arrivalMenu.value
            if (menu.items != null && menu.anchorView != null) {
                // 首次展示时创建弹窗及其列表
                if (menu.popupWindow == null) {
                    val menuContext = menu.context
                    // The window, its list and its adapter are created only while the menu has no
                    // popup window; later shows reuse them.
                    val window = DropDownPopupWindow(menuContext, null, 0)
                    menu.popupWindow = window
                    window.h = DismissCallback(menu)
                    val controller = DropDownPopupWindow.d_2()
                    controller.b = window.a
                    controller.a = R.layout.miuix_appcompat_drop_down_popup_list
                    window.g = controller
                    controller.a()
                    menu.contentView = controller.c
                    controller.a()
                    val listView = controller.d
                    menu.listView = listView
                    val maxListHeight = menu.maxListHeight
                    // The list height is capped only when maxVisibleItemCount is set (not -1),
                    // maxListHeight is positive and the item count reaches that count: with a
                    // count of 5 and 7 stations the list gets maxListHeight and scrolls, while
                    // with 3 stations it wraps its content.
                    if (listView != null && menu.maxVisibleItemCount != -1 && maxListHeight > 0) {
                        val menuItems = menu.items
                        if (menuItems != null && menuItems.size >= menu.maxVisibleItemCount) {
                            // Fresh WRAP_CONTENT params are used when the list has none, then the
                            // height is overridden.
                            val layoutParams = listView.layoutParams
                                ?: ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            layoutParams.height = maxListHeight
                            listView.layoutParams = layoutParams
                        }
                    }
                    val adapter = StationMenuAdapter(menu, menuContext, menu.items)
                    menu.adapter = adapter
                    listView.adapter = adapter
                    listView.onItemClickListener = ArrivalStationClickListener(menu)
                    // Single-choice mode lets setItemChecked highlight exactly one row.
                    listView.choiceMode = ListView.CHOICE_MODE_SINGLE
                    listView.setItemChecked(menu.selectedIndex, true)
                    window.f = menu.anchorView
                }
                val popup = menu.popupWindow
                val popupWindow = popup.b
                // A popup that is already showing is only moved to its anchor again, without
                // rebuilding its content.
                val showing = popupWindow.isShowing
                val popupContext = popup.a
                if (showing) {
                    val anchorView = popup.f
                    if (anchorView != null) {
                        popupWindow.update(anchorView, 0, 0)
                    } else {
                        popupWindow.update(0, 0)
                    }
                } else {
                    val popupController = popup.g
                    var width: Int
                    if (popupController != null) {
                        popupController.a()
                        val content = popupController.c
                        popup.e = content
                        if (content != null) {
                            width = popup.e(popup.i, content)
                            val contentView = popup.e
                            val elevation = popup.p
                            // When ShadowHelper is supported it draws the shadow, with sizes
                            // scaled by display density; otherwise elevation, an outline provider
                            // and the spot shadow colour give the shadow.
                            if (miuix.core.util.ShadowHelper.supported) {
                                val density = contentView.context.resources.displayMetrics.density
                                miuix.core.util.ShadowHelper.setShadow(contentView, popup.q, 0, density * 0.0f, density * 26.0f)
                            } else {
                                contentView.elevation = elevation.toFloat()
                                contentView.outlineProvider = miuix.popupwidget.widget.d_2(contentView)
                                contentView.outlineSpotShadowColor =
                                    popupContext.getColor(R.color.miuix_appcompat_drop_down_menu_spot_shadow_color)
                            }
                        } else {
                            width = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    } else {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    val maxWidth = popup.j
                    // WRAP_CONTENT is -2, never above a non-negative cap, so it passes through
                    // unchanged; only a measured width can be reduced.
                    if (width > maxWidth) {
                        width = maxWidth
                    }
                    val contentView = popup.e
                    // Content that is not already a SmoothFrameLayout2 is wrapped in one with the
                    // menu corner radius, which gives rounded corners.
                    if (contentView is SmoothFrameLayout2) {
                        popup.c = contentView
                    } else {
                        val layout = SmoothFrameLayout2(popupContext)
                        layout.setCornerRadius(
                            popupContext.resources
                                .getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_radius).toFloat()
                        )
                        layout.addView(popup.e)
                        popup.c = layout
                    }
                    popupWindow.setTouchInterceptor(miuix.popupwidget.widget.c_2(popup))
                    popupWindow.width = width
                    popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    popupWindow.elevation = popup.p.toFloat()
                    val rootLayout = popup.d
                    // The root is cleared before the container is added, so repeated shows never
                    // stack containers.
                    rootLayout.removeAllViews()
                    rootLayout.addView(popup.c)
                    val anchorView = popup.f
                    val hapticTarget: View?
                    if (anchorView != null && anchorView.isAttachedToWindow) {
                        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // With an attached anchor the position comes from the width and the
                        // anchor; otherwise the popup goes to the window's top-start corner and
                        // the haptic effect targets the container instead.
                        val location = popup.b(width, DropDownPopupWindow.c(popup.f))
                        popupWindow.showAtLocation(popup.c, 0, location[0], location[1])
                        hapticTarget = popup.f
                    } else {
                        popupWindow.showAtLocation(popup.c, Gravity.TOP or Gravity.START, 0, 0)
                        hapticTarget = popup.c
                    }
                    // The root layout's own elevation is cleared after showing, leaving the shadow
                    // to the window and content set above.
                    rootLayout.elevation = 0.0f
                    if (hapticTarget != null) {
                        HapticCompat.d(miuix.view.f_2.A, miuix.view.f_2.n, hapticTarget)
                    }
                }
                // 弹窗展示后为所在窗口设置背景变暗
                val popupContainer = popup.c
                if (popupContainer != null) {
                    val rootView = popupContainer.rootView
                    // The dim amount is 0.6 when ViewUtils.d returns true, otherwise 0.3.
                    val dimAmount = if (ViewUtils.d(popupContext)) 0.6f else 0.3f
                    if (rootView != null) {
                        // FLAG_DIM_BEHIND and the dim amount are applied to the popup window's own
                        // root params through WindowManager.updateViewLayout, which darkens what
                        // lies behind it.
                        val layoutParams = rootView.layoutParams as WindowManager.LayoutParams?
                        if (layoutParams != null) {
                            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                            layoutParams.dimAmount = dimAmount
                            (rootView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                                .updateViewLayout(rootView, layoutParams)
                        }
                    } else {
                        Log.w("DropDownPopupWindow", "can't change window dim with null view")
                    }
                }
            }
        } else {
            // The log includes the item position to identify which entry had no stations.
            Log.e(TAG, "showArrivalStationSelectMenu failed: scheduleStations is empty. (${container.layoutPosition})")
        }
    }

    fun setArrivalViewsVisible(visible: Boolean) {
        // Hidden arrival views use GONE, so they give up their space, unlike the INVISIBLE
        // placeholders set in bindArrivalInfo.
        val visibility = if (visible) View.VISIBLE else View.GONE
        holder.travelArrivalTimeView.visibility = visibility
        holder.travelArrivalCrossDayView.visibility = visibility
        holder.travelArrivalStationView.visibility = visibility
        holder.travelArrivalUpdateArrowLayout.visibility = visibility
    }

    fun setSelectArrivalVisible(visible: Boolean) {
        // The select-arrival layout and the arrival views are kept mutually exclusive: showing one
        // hides the other.
        if (visible) {
            holder.travelSelectArrivalLayout.visibility = View.VISIBLE
            setArrivalViewsVisible(false)
        } else {
            holder.travelSelectArrivalLayout.visibility = View.GONE
            setArrivalViewsVisible(true)
        }
    }

    // 是否处于编辑模式，编辑模式下显示此条目的复选框
    @set:JvmName("updateEditMode")
    var editMode = false

    /**
     * 设置编辑模式，影响此条目checkbox状态。
     */
    override fun setEditMode(inEditeMode: Boolean) {
        editMode = inEditeMode
        // The checkbox appears only in edit mode, and the arrival click targets are refreshed so
        // they turn off while editing.
        holder.checkView.visibility = if (editMode) View.VISIBLE else View.GONE
        updateArrivalClickable(wrapper)
    }

    class ArrivalMenuListener(val binder: TravelItemViewBinder) : PaCompatDropDownSingleChoiceMenu.OnMenuListener {
    }

    companion object {
        private const val TAG = "Travel.TravelItemViewBinder"
    }
}
