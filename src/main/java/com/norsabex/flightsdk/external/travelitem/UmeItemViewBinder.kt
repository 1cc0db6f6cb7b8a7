/*
 * Binds one travel record onto a card's views and drives the card's edit-mode selection and
 * deletion. attach must run before bind or any other member, because it fills the lateinit
 * container, holder, wrapper and launcher. bind then sets the type icon, number, departure,
 * arrival, source, check box state, accessibility text and departure margin. Card clicks either
 * toggle the check box in edit mode or launch the item's jump URLs, while a long click enters edit
 * mode and checks the box. Resources come from UmeItemManager.resourceProvider, and every step
 * that needs it logs and skips when it is null.
 */
package com.norsabex.flightsdk.external.travelitem

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.norsabex.flightsdk.internal.UmeConfigAchieve
import com.norsabex.flightsdk.internal.UmeDataDeleter
import com.norsabex.flightsdk.internal.UmeDeleteAchieve
import com.norsabex.flightsdk.internal.UmeDisplayWrapper
import com.norsabex.flightsdk.internal.UmeEditAchieve
import com.norsabex.flightsdk.internal.UmeItemContentDescriptionHelper
import com.norsabex.flightsdk.internal.UmeLauncher
import com.norsabex.flightsdk.internal.NorsaBexInfo

/**
 * delete, select, setEditMode and onScreenSizeChanged all read lateinit fields, so calling one
 * before attach throws UninitializedPropertyAccessException; only onScreenSizeChanged catches it.
 */
class UmeItemViewBinder : UmeDeleteAchieve, UmeEditAchieve, UmeConfigAchieve {

    private val TAG = "UmeSDK_UmeItemViewBinder"

    /** 出行数据包装类 **/
    private lateinit var wrapper: UmeDisplayWrapper

    /** item view控制器 **/
    private lateinit var container: UmeItemView

    /** item view持有者 **/
    private lateinit var holder: ItemViewHolder

    /**
     * Used only by a card click made outside edit mode.
     */
    private lateinit var launcher: UmeLauncher

    /** 是否是编辑模式 **/
    private var isEditMode: Boolean = false

    /** 是否选定 **/
    private var isSelected: Boolean = false

    /**
     * Wraps the raw data in a new UmeDisplayWrapper on each call and changes no view, so bind must
     * follow to show the new data.
     */
    internal fun attach(
        container: UmeItemView,
        holder: ItemViewHolder,
        data: NorsaBexInfo,
        launcher: UmeLauncher
    ) {
        this.container = container
        this.holder = holder
        this.wrapper = UmeDisplayWrapper(data)
        this.launcher = launcher
    }

    // 绑定行程卡片
    fun bind() {
        // Listeners go first so the check box listener already exists when checkSelected sets the
        // checked state; a change then also updates colors and notifies the container.
        setupHolderListeners()
        setTravelType(wrapper)
        setTravelNumber(wrapper)
        setDepartureInfo(wrapper)
        checkArrival(wrapper)
        setDataSource(wrapper)
        // checkEditMode runs before initContentDescriptions because the check box description is
        // skipped while the box is not visible.
        checkEditMode()
        checkSelected()
        initContentDescriptions(wrapper)
        setupDeptStationMarginStart(wrapper)
    }

    /** 根据是否跨天设置始发站的marginStart **/
    private fun setupDeptStationMarginStart(data: UmeDisplayWrapper) {
        // For example, one elapsed day gives hasCrossDay true, while zero days gives false.
        setDeptStationMarginStart(data.calculateElapsedDays() > 0)
    }

    /** delete **/
    override fun delete(): Boolean = run {
        // Returns whatever UmeDataDeleter reports for the raw record; the log records the
        // container's current layout position.
        Log.i(TAG, "delete ume item -> container = $container, position = ${container.layoutPosition}")
        UmeDataDeleter.delete(wrapper.raw)
    }

    /** select/unselect **/
    override fun select(isSelected: Boolean) {
        // The stored flag only takes effect in edit mode: outside it, checkSelected unchecks the
        // box even after select(true).
        this.isSelected = isSelected
        checkSelected()
    }

    /**
     * Shows or hides the check box without changing its checked state, then refreshes its
     * description, which applies only while it is visible.
     */
    override fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        checkEditMode()
        initCheckViewContentDescription(wrapper)
    }

    /** 屏幕动态尺寸变化监听回调，重新布局距离始发站距离 **/
    override fun onScreenSizeChanged() {
        try {
            // Exceptions here, including a call made before attach, are logged instead of
            // propagated.
            setupDeptStationMarginStart(wrapper)
        } catch (e: Exception) {
            Log.e(TAG, "onScreenSizeChanged err", e)
        }
    }

    private fun notifySelectChanged(selected: Boolean) {
        // Passes the card's root view so the container can tell which card changed.
        container.onUmeSelectChanged(
            child = holder.itemView,
            selected = selected
        )
    }

    // region set data

    /** 始发地 **/
    private fun setDepartureInfo(data: UmeDisplayWrapper) {
        setText(holder.travelDepartureTimeView, data.departurePlanTime, true)
        setText(holder.travelDepartureStationView, data.departureStation, true)
    }

    /** 始发地marginStart,用于重新设置 **/
    private fun setDeptStationMarginStart(hasCrossDay: Boolean) {
        val stationMarginStart = UmeItemManager.resourceProvider?.provideDeptStationMarginStart(
            context = holder.travelDepartureStationView.context,
            hasCrossDay = hasCrossDay
        )
        // A null provider yields a null margin, and the current margin is kept.
        if (stationMarginStart == null) {
            Log.e(TAG, "setDeptStationMarginStart err: provider = null")
        } else {
            holder.travelDepartureStationView.setMarginStart(stationMarginStart)
        }
    }

    /** 目的地：隐藏选择目的地布局并设置目的地信息 **/
    private fun checkArrival(data: UmeDisplayWrapper) {
        // Hiding the select-arrival layout makes the whole arrival group visible; setArrivalInfo
        // then resets each arrival field's visibility from its data.
        showSelectArrivalLayout(show = false)
        setArrivalInfo(data)
    }

    /** 目的地（带隔日方式设置）**/
    private fun setArrivalInfo(data: UmeDisplayWrapper) {
        setText(holder.travelArrivalTimeView, data.arrivalPlanTime, true)
        setText(holder.travelArrivalStationView, data.arrivalStation, true)
        // The cross-day text does not keep its space, so an empty elapsedDays collapses it to
        // GONE.
        setText(holder.travelArrivalCrossDayView, data.elapsedDays, false)
        // Despite its name, this hides the update arrow; its surrounding layout stays visible from
        // showArrivalViewGroup.
        showUpdateIconInArrivalLayout()
    }

    /**
     * 设置行程类型图标
     */
    private fun setTravelType(
        data: UmeDisplayWrapper,
    ) {
        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "setTravelType err: provider = null")
            return
        }
        // A null icon resource leaves the icon INVISIBLE, so the row keeps its space.
        holder.travelTypeIconView.setImageSource(
            provider.provideTravelTypeIconResource(type = data.travelType)
        )
    }

    /**
     * 设置航班号
     */
    private fun setTravelNumber(data: UmeDisplayWrapper) {
        setText(
            holder.travelNumberView,
            data.travelNo,
            true
        )
    }

    private fun setDataSource(
        data: UmeDisplayWrapper,
    ) {
        // Uses the default storeOccupySpace of true, so an empty source stays INVISIBLE and keeps
        // its space.
        setText(holder.travelDataSourceView, data.travelSource)
    }

    // endregion

    // region setup listener

    private fun setupHolderListeners() {
        // 根据状态不同选择性跳转：编辑模式下切换选中，否则跳转
        holder.cardLayout.setOnClickListener {
            // In edit mode a tap only flips the check box; the change listener does the rest.
            if (isEditMode) {
                toggleCheck()
            } else {
                launcher.launch(requireContext(), wrapper.jumpUrls)
            }
        }

        //长按进入编辑模式，并且默认为选中状态
        holder.cardLayout.setOnLongClickListener {
            // Already in edit mode, the long press is reported as unhandled, so it does nothing
            // here.
            if (isEditMode) return@setOnLongClickListener false

            // The container is told first, then the box is checked, and the check listener reports
            // that selection.
            notifyEditModeChanged(true)
            //定义长按进入编辑模式，同时自动选中该行程
            setChecked(true)
            true
        }

        // 选中状态监听
        holder.checkView.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            updateBackgroundColor(isChecked)
            // Every checked change, whether from a tap, long press, select or bind, passes through
            // this listener and is the only place selection reaches the container.
            updatePressStateColor(isChecked)

            notifySelectChanged(isChecked)
            initCheckViewContentDescription(wrapper)
        }
    }

    private fun notifyEditModeChanged(editMode: Boolean) {
        //通知卡片列表编辑模式变化
        container.onUmeEditModeChanged(editMode = editMode)
    }

    // endregion

    // region check box

    private fun toggleCheck() {
        // Toggles the live check box state, not the stored isSelected flag.
        setChecked(!checked)
    }

    private fun checkEditMode() {
        setVisible(
            view = holder.checkView,
            visible = isEditMode
        )
    }

    private fun checkSelected() {
        // For example, isEditMode false and isSelected true gives false, so the box is cleared.
        setChecked(isEditMode && isSelected)
    }

    /** 更新背景色 **/
    private fun updateBackgroundColor(checked: Boolean) {
        val resourceProvider = UmeItemManager.resourceProvider
        if (resourceProvider == null) {
            Log.e(TAG, "updateBackgroundColor failed: provider = null")
            return
        }
        val bgColor = resourceProvider.provideItemViewBackgroundColor(checked)
        holder.cardLayout.setBackgroundColor(bgColor)
    }

    /** 更新按压效果色值 **/
    private fun updatePressStateColor(checked: Boolean) {
        val resourceProvider = UmeItemManager.resourceProvider
        if (resourceProvider == null) {
            Log.e(TAG, "updatePressStateColor failed: provider = null")
            return
        }
        resourceProvider.onCheckedChanged(holder.cardLayout, checked)
    }

    /**
     * 更新 checkView contentDescription
     */
    private fun initCheckViewContentDescription(data: UmeDisplayWrapper?) {
        if (data == null) {
            Log.e(TAG, "initCheckViewContentDescription err: data = null")
            return
        }

        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "initCheckViewContentDescription err: provider = null")
            return
        }

        val checkView = holder.checkView
        if (checkView.getVisibility() != View.VISIBLE) {
            Log.i(
                TAG,
                "initCheckViewContentDescription ignored: not visible."
            )
            return
        }

        // isTravel is true only when travelType equals 1.
        val isFlight = data.travelType == 1
        // A null travel number is passed on as an empty string.
        val flightNumber = data.travelNo ?: ""

        // The text follows the check box's current state, which is why the change listener calls
        // this again after each toggle.
        val contentDescription = if (checked) {
            //已选中
            UmeItemContentDescriptionHelper.requireContentDescriptionForJourneyChecked(
                context = context,
                provider = provider,
                isTravel = isFlight,
                travelNumber = flightNumber
            )
        } else {
            //未选中
            UmeItemContentDescriptionHelper.requireContentDescriptionForJourneyUnChecked(
                context = context,
                provider = provider,
                isTravel = isFlight,
                travelNumber = flightNumber
            )
        }

        // On a null or empty result, the check box keeps its previous description.
        if (contentDescription.isNullOrEmpty()) {
            Log.e(
                TAG,
                "updateContentDescriptionForCheckBox err: contentDescription is empty"
            )
            return
        }

        holder.checkView.setContentDescription(contentDescription)
    }

    private fun initContentDescriptions(data: UmeDisplayWrapper) {
        initCheckViewContentDescription(data)
        initCardContentDescription(data)
    }

    private fun initCardContentDescription(data: UmeDisplayWrapper) {
        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "initCardContentDescription err: provider = null")
            return
        }

        // The card description is built from the whole wrapper, using two unit strings taken from
        // the provider.
        val message = UmeItemContentDescriptionHelper.requireContentDescriptionForFlightCard(
            context = context,
            provider = provider,
            displayInfo = data,
            monthUnitStr = provider.getTimeUnitStr(2),
            dayUnitStr = provider.getTimeUnitStr(3)
        )

        // On a null or empty result, the card's root view keeps its previous description.
        if (message.isNullOrEmpty()) {
            Log.e(TAG, "initCardContentDescription err: contentDescription is empty")
            return
        }

        holder.itemView.setContentDescription(message)
    }

    private fun setChecked(checked: Boolean) {
        holder.checkView.setChecked(checked)
    }

    /**
     * Reads the check box directly and may differ from isSelected, which only select changes.
     */
    private val checked: Boolean
        get() = holder.checkView.isChecked()

    private val context: Context
        get() = container.context

    // endregion

    // region set ui

    /** 设置图片Resource ID **/
    private fun ImageView.setImageSource(@DrawableRes resId: Int?) {
        // A missing resource hides the image but keeps its layout space, as INVISIBLE and not
        // GONE.
        if (resId == null) {
            visibility = View.INVISIBLE
        } else {
            visibility = View.VISIBLE
            setImageResource(resId)
        }
    }

    /** 设置文本，并且当数据为空时，自动隐藏
     * [storeOccupySpace] 当文本数据不存在时，是否占用空间
     * */
    private fun <T : TextView> setText(view: T, text: String?, storeOccupySpace: Boolean = true) {
        // For example, a null text with storeOccupySpace true becomes INVISIBLE with its text
        // cleared; with false it becomes GONE and keeps its old text.
        if (text.isNullOrEmpty()) {
            view.visibility = if (storeOccupySpace) View.INVISIBLE else View.GONE
            if (storeOccupySpace) {
                view.text = ""
            }
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }
    }

    /** 设置选择到达layout是否可见 **/
    private fun showSelectArrivalLayout(show: Boolean) {
        // The two arrival layouts are shown in turn: showing the select layout hides the arrival
        // group, and hiding it shows the group.
        if (show) {
            holder.travelSelectArrivalLayout.visibility = View.VISIBLE
            showArrivalViewGroup(show = false)
        } else {
            holder.travelSelectArrivalLayout.visibility = View.GONE
            showArrivalViewGroup(show = true)
        }
    }

    /** 设置目的地视图组显示隐藏 **/
    private fun showArrivalViewGroup(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        holder.travelArrivalTimeView.visibility = visibility
        holder.travelArrivalCrossDayView.visibility = visibility
        holder.travelArrivalStationView.visibility = visibility
        holder.travelArrivalUpdateArrowLayout.visibility = visibility
    }

    /** 设置内容可见性 **/
    private fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 设置布局参数 **/
    private fun View.setMarginStart(marginStart: Int) {
        // Views whose layout params are not margin params are left unchanged.
        when (val lp = layoutParams) {
            is ViewGroup.MarginLayoutParams -> {
                lp.marginStart = marginStart
                // Assigning the params back makes the view apply the new margin on its next layout
                // pass.
                layoutParams = lp
            }
        }
    }

    /** 隐藏目的地栏中的更新图标 **/
    private fun showUpdateIconInArrivalLayout() {
        setVisible(holder.travelArrivalUpdateArrow, false)
    }

    // endregion

    private fun requireContext(): Context = container.context
}
