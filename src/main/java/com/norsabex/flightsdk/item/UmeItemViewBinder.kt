/*
 * Fills one travel card from a NorsaBexInfo. attach stores the container, the view holder, a
 * UmeDisplayWrapper built from the data, and a launcher. bind then sets the listeners, the icon,
 * the texts, the arrival fields, the edit and check state, the accessibility text and the
 * departure margin. Edit mode and selection are kept in two flags, but the checked state is read
 * from and written to holder.checkView itself. A tap either toggles the check or opens the
 * wrapper's jump URLs, a long press asks the container for edit mode, and a check change recolors
 * the card and reports back to the container.
 */
package com.norsabex.flightsdk.item

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.view.isVisible

import com.norsabex.flightsdk.UmeDataDeleter
import com.norsabex.flightsdk.NorsaBexInfo

/**
 * Binds one NorsaBexInfo into an ItemViewHolder. attach() must run before bind() or any override,
 * since container, holder, wrapper and launcher are lateinit and would throw if read first.
 */
internal class UmeItemViewBinder : UmeDeleteAchieve, UmeEditAchieve, UmeConfigAchieve {
    private val TAG = "Travel.UmeItemViewBinder"

    private lateinit var container: UmeItemView

    private lateinit var holder: ItemViewHolder

    private lateinit var wrapper: UmeDisplayWrapper

    /**
     * Changed only by setEditMode. The long click handler notifies the container but leaves this
     * flag as it is.
     */
    private var isEditMode = false
    /**
     * Kept even outside edit mode, but it only shows as a checked box while isEditMode is also
     * true (see checkSelected).
     */
    private var isSelected = false

    private lateinit var launcher: UmeLauncher

    /**
     * Has no backing field: the value always comes from holder.checkView, so toggling and
     * selection write straight into the widget.
     */
    private var checked: Boolean
        get() = holder.checkView.isChecked
        set(value) {
            holder.checkView.isChecked = value
        }

    private fun requireContext(): Context = container.context

    /**
     * Hiding the arrival selection layout first makes all arrival views visible, and only then are
     * they filled. This lets setArrivalInfo still hide empty fields; the reverse order would show
     * them again.
     */
    private fun checkArrival(wrapper: UmeDisplayWrapper) {
        showSelectArrivalLayout(false)
        setArrivalInfo(wrapper)
    }

    private val context: Context get() = container.context

    /**
     * Sets the accessibility text for the whole card. On a null or empty result, the previous
     * description stays.
     */
    private fun initCardContentDescription(wrapper: UmeDisplayWrapper) {
        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "initCardContentDescription err: provider = null")
            return
        }
        val contentDescription =
            UmeItemContentDescriptionHelper.requireContentDescriptionForFlightCard(
                context = context,
                provider = provider,
                wrapper = wrapper,
            )
        if (contentDescription.isNullOrEmpty()) {
            Log.e(TAG, "initCardContentDescription err: contentDescription is empty")
            return
        }

        holder.itemView.contentDescription = contentDescription
    }

    private fun initCheckViewContentDescription(wrapper: UmeDisplayWrapper?) {
        if (wrapper == null) {
            Log.e(TAG, "initCheckViewContentDescription err: data = null")
            return
        }
        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "initCheckViewContentDescription err: provider = null")
            return
        }
        // Skips when the check box is hidden, so checkEditMode must set its visibility before this
        // runs for a fresh description to be written.
        if (holder.checkView.isVisible.not()) {
            Log.i(TAG, "initCheckViewContentDescription ignored: not visible.")
            return
        }

        // travel type 1 is a flight
        val isFlight = wrapper.travelType == 1
        // A missing travel number becomes an empty route note instead of skipping the description.
        val routeNote = wrapper.travelNo ?: ""
        // The text follows the current checked state, which is why this is re-run from the check
        // listener and from setEditMode.
        val contentDescription = if (checked) {
            UmeItemContentDescriptionHelper.requireContentDescriptionForJourneyChecked(
                context = context,
                provider = provider,
                isFlight = isFlight,
                routeNote = routeNote,
            )
        } else {
            UmeItemContentDescriptionHelper.requireContentDescriptionForJourneyUnChecked(
                context = context,
                provider = provider,
                isFlight = isFlight,
                routeNote = routeNote,
            )
        }

        if (contentDescription.isNullOrEmpty()) {
            Log.e(TAG, "updateContentDescriptionForCheckBox err: contentDescription is empty")
            return
        }

        holder.checkView.contentDescription = contentDescription
    }

    private fun initContentDescriptions(wrapper: UmeDisplayWrapper) {
        initCheckViewContentDescription(wrapper)
        initCardContentDescription(wrapper)
    }

    private fun setArrivalInfo(wrapper: UmeDisplayWrapper) {
        setText(holder.travelArrivalTimeView, wrapper.arrivalPlanTime, true)
        setText(holder.travelArrivalStationView, wrapper.arrivalStation, true)
        // The cross-day text uses GONE rather than INVISIBLE when empty, so it takes no space next
        // to the arrival time.
        setText(holder.travelArrivalCrossDayView, wrapper.elapsedDays, false)
        showUpdateIconInArrivalLayout()
    }

    private fun setDepartureInfo(wrapper: UmeDisplayWrapper) {
        setText(holder.travelDepartureTimeView, wrapper.departurePlanTime, true)
        setText(holder.travelDepartureStationView, wrapper.departureStation, true)
    }

    private fun setDeptStationMarginStart(crossDay: Boolean) {
        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "setDeptStationMarginStart err: provider = null")
            return
        }
        // The pixel margin comes from the provider, based on whether the trip ends on a later day.
        holder.travelDepartureStationView.setMarginStart(
            provider.provideDeptStationMarginStart(
                holder.travelDepartureStationView.context,
                crossDay
            )
        )
    }

    /**
     * A null resource hides the icon with INVISIBLE, which keeps its space in the layout.
     */
    private fun setImageSource(view: ImageView, @DrawableRes iconRes: Int?) {
        if (iconRes == null) {
            view.visibility = View.INVISIBLE
        } else {
            view.visibility = View.VISIBLE
            view.setImageResource(iconRes)
        }
    }

    /**
     * Does nothing when the layout params are not MarginLayoutParams. Reassigning layoutParams
     * makes the view request a new layout with the changed margin.
     */
    private fun View.setMarginStart(margin: Int) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = margin
            layoutParams = it
        }
    }

    /**
     * @param invisibleWhenEmpty 为空时是否使用不可见模式，否则使用gone模式
     */
    private fun <T : TextView> setText(view: T, text: String?, invisibleWhenEmpty: Boolean = true) {
        // With invisibleWhenEmpty false, the view goes GONE but keeps its old text. With true, the
        // text is also cleared to an empty string.
        if (text.isNullOrEmpty()) {
            view.visibility = if (invisibleWhenEmpty) View.INVISIBLE else View.GONE
            if (invisibleWhenEmpty) {
                view.text = ""
            }
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }
    }

    private fun setTravelType(wrapper: UmeDisplayWrapper) {
        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "setTravelType err: provider = null")
            return
        }
        setImageSource(holder.travelTypeIconView, provider.provideTravelTypeIconResource(wrapper.travelType))
    }

    private fun setupHolderListeners() {
        holder.cardLayout.let { cardLayout ->
            cardLayout.setOnClickListener {
                if (isEditMode) {
                    toggleCheck()
                } else {
                    launcher.launch(requireContext(), wrapper.jumpUrls)
                }
            }
            cardLayout.setOnLongClickListener {
                // Returning false in edit mode leaves the long press unconsumed. Outside edit
                // mode, the container is told to enter edit mode and this card starts checked.
                if (isEditMode) {
                    return@setOnLongClickListener false
                } else {
                    notifyEditModeChanged(true)
                    checked = true
                }
                return@setOnLongClickListener true
            }
        }

        // Each reported check change recolors the card, updates the press feedback, tells the
        // container with the item view, and refreshes the check box description to match.
        holder.checkView.setOnCheckedChangeListener { _, isChecked ->
            updateBackgroundColor(isChecked)
            updatePressStateColor(isChecked)
            notifySelectChanged(isChecked)
            // 更新content description
            initCheckViewContentDescription(wrapper)
        }
    }

    private fun showArrivalViewGroup(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        holder.travelArrivalTimeView.visibility = visibility
        holder.travelArrivalCrossDayView.visibility = visibility
        holder.travelArrivalStationView.visibility = visibility
        holder.travelArrivalUpdateArrowLayout.visibility = visibility
    }

    /**
     * The arrival selection layout and the arrival views are shown in turn, never both at once.
     */
    private fun showSelectArrivalLayout(show: Boolean) {
        if (show) {
            holder.travelSelectArrivalLayout.visibility = View.VISIBLE
            showArrivalViewGroup(false)
        } else {
            holder.travelSelectArrivalLayout.visibility = View.GONE
            showArrivalViewGroup(true)
        }
    }

    private fun updateBackgroundColor(isChecked: Boolean) {
        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "updateBackgroundColor failed: provider = null")
            return
        }
        val color = provider.provideItemViewBackgroundColor(isChecked)
        holder.cardLayout.setBackgroundColor(color)
    }

    private fun updatePressStateColor(isChecked: Boolean) {
        val provider = UmeItemManager.resourceProvider
        if (provider == null) {
            Log.e(TAG, "updatePressStateColor failed: provider = null")
            return
        }
        provider.onCheckedChanged(holder.cardLayout, isChecked)
    }

    internal fun attach(
        container: UmeItemView,
        holder: ItemViewHolder,
        data: NorsaBexInfo,
        launcher: UmeLauncher
    ) {
        this.container = container
        this.holder = holder
        wrapper = UmeDisplayWrapper(data)
        this.launcher = launcher
    }

    /**
     * Order matters here. Listeners are set before checkSelected writes checked. checkEditMode
     * sets the check box visibility before initContentDescriptions reads it. checkSelected uses
     * isEditMode, which is false on a fresh binder.
     */
    fun bind() {
        setupHolderListeners()
        setTravelType(wrapper)
        setTravelNumber(wrapper)
        setDepartureInfo(wrapper)
        checkArrival(wrapper)
        setDataSource(wrapper)
        checkEditMode()
        checkSelected()
        initContentDescriptions(wrapper)
        setupDeptStationMarginStart(wrapper)
    }

    override fun delete(): Boolean {
        // Returns whatever UmeDataDeleter.delete returns for the raw data; this method changes
        // nothing on the card.
        Log.i(TAG, "delete ume item -> container = $container, position = ${container.layoutPosition}")
        return UmeDataDeleter.delete(wrapper.raw)
    }

    override fun onScreenSizeChanged() {
        // Any exception here, including one from lateinit fields read before attach, is logged
        // instead of propagated.
        try {
            setupDeptStationMarginStart(wrapper)
        } catch (e: Exception) {
            Log.e(TAG, "onScreenSizeChanged err", e)
        }
    }

    override fun select(isSelected: Boolean) {
        // Stores the selection and re-derives checked. Outside edit mode this unchecks the box
        // whatever isSelected is.
        this.isSelected = isSelected
        checkSelected()
    }

    override fun setEditMode(isEditMode: Boolean) {
        // Visibility is updated before the description, because the description step skips a
        // hidden check box.
        this.isEditMode = isEditMode
        checkEditMode()
        initCheckViewContentDescription(wrapper)
    }

    private fun checkEditMode() {
        setVisible(holder.checkView, isEditMode)
    }

    private fun checkSelected() {
        // Example: isSelected true with isEditMode false gives checked = false; only true with
        // true gives a checked box.
        checked = isEditMode && isSelected
    }

    private fun notifyEditModeChanged(isEditMode: Boolean) {
        container.onUmeEditModeChanged(isEditMode)
    }

    private fun notifySelectChanged(isChecked: Boolean) {
        container.onUmeSelectChanged(holder.itemView, isChecked)
    }

    private fun setDataSource(wrapper: UmeDisplayWrapper) {
        setText(holder.travelDataSourceView, wrapper.travelSource)
    }

    private fun setTravelNumber(wrapper: UmeDisplayWrapper) {
        setText(holder.travelNumberView, wrapper.travelNo, true)
    }

    private fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setupDeptStationMarginStart(wrapper: UmeDisplayWrapper) {
        // Cross day means calculateElapsedDays is above zero: a value of 1 gives the cross-day
        // margin, while 0 or less gives the normal one.
        setDeptStationMarginStart(wrapper.calculateElapsedDays() > 0L)
    }

    private fun showUpdateIconInArrivalLayout() {
        // Always hides the update arrow icon itself. The layout around it keeps the visibility
        // that showArrivalViewGroup set.
        setVisible(holder.travelArrivalUpdateArrow, false)
    }

    private fun toggleCheck() {
        checked = !checked
    }

}
