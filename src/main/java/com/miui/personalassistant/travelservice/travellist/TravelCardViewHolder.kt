/*
 * Binds a TravelDisplayInfo to a travel card and lets the user pick an arrival station from a
 * drop-down menu. onInitialized wires the card, the checkbox and the two arrival layouts, and
 * tapping either arrival layout calls showArrivalStationMenu. That method fills the lazily built
 * menu with the item's stations and builds its popup once. Picking a row makes the menu listener
 * store the matching train schedule on the SmsTravelInfo, rebind the arrival fields and report the
 * change through the Channel callback.
 */
package com.miui.personalassistant.travelservice.travellist

import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDisplayInfo
import com.miui.personalassistant.travelservice.item.SpinnerAccessibilityDelegate as ArrivalAccessibilityDelegate
import com.miui.personalassistant.travelservice.util.TravelUiUtils
import miuix.popupwidget.widget.DropDownPopupWindow

class TravelCardViewHolder(binding: TravelCardBinding, resProvider: ResProvider, channel: Channel?) :
    BaseViewHolder<TravelDisplayInfo, TravelCardBinding>(binding, resProvider, channel) {

    val logTag = "Travel.TravelCardViewHolder"

    /**
     * True only when a Channel exists and its checked flag is set; a null channel reads as false.
     */
    val isChecked: Boolean
        get() = channel?.checked == true

    /**
     * Built on first use and reused for every later show on this holder.
     */
    val mArrivalSelectMenu: PaCompatDropDownSingleChoiceMenu by lazy {
        PaCompatDropDownSingleChoiceMenu(itemView.context).apply {
            maxVisibleItemCount = 9
            val paCompatVerticalPadding = context.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
            val paCompatVerticalMargin = context.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_large)
            val mTempTextPaint = TextPaint()
            val size = context.resources.getDimension(R.dimen.miuix_appcompat_drop_down_item_text_size)
            mTempTextPaint.setTextSize(size)
            mTempTextPaint.setTypeface(Typeface.DEFAULT_BOLD)
            val tempRect = Rect()
            mTempTextPaint.getTextBounds("北京", 0, 2, tempRect)
            // Caps the list height at about nine rows of bold menu text plus padding and margins;
            // e.g. text height 40 px, padding 8 px, margin 16 px gives 40*9 + 16*8 + 16*2 = 520
            // px.
            offset = (tempRect.height() * 9 + 16 * paCompatVerticalPadding + paCompatVerticalMargin * 2)
            // `which` is the picked row index and is used directly as an index into the train
            // schedule list, so station rows and schedules must line up by position.
            listener = PaCompatDropDownSingleChoiceMenu.OnMenuListener { _, which ->
                val info = item?.travelInfo
                // Only SMS travels carry schedules; any other info type yields null and the pick
                // changes nothing.
                val scheduleInfo: LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule? = if (info is SmsTravelInfo) {
                    try {
                        val trainInfo = info.trainInfoFromServer
                        val scheduleList = trainInfo?.trainScheduleList
                        if (scheduleList.isNullOrEmpty()) {
                            Log.w(logTag, "onArrivalStationSelected failed: scheduleList is empty.")
                            null
                        } else {
                            // An out-of-range index throws here and is caught below, logged, and
                            // treated as no selection.
                            val scheduleInfo = scheduleList[which]
                            if (scheduleInfo != null) {
                                (item?.travelInfo as SmsTravelInfo).arriveTrainSchedule = scheduleInfo
                                scheduleInfo
                            } else {
                                Log.w(logTag, "onArrivalStationSelected failed: scheduleInfo = null.")
                                null
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(logTag, "onArrivalStationSelected err", e)
                        null
                    }
                } else {
                    null
                }

                Log.i(logTag, "onArrivalStationSelected -> index: $which, station: ${scheduleInfo?.name}")
                // Only a resolved schedule refreshes the UI: old arrival data is cleared, the
                // details replace the selector prompt, the fields are rebound and the channel
                // callback gets the item and position.
                if (scheduleInfo != null) {
                    item?.clearArrivalInfo()
                    setArrivalLayoutVisible(false)
                    item?.let { bindArrivalInfo(it) }
                    channel?.callback?.onArrivalInfoUpdated(item, position)
                }
            }
        }
    }

    override fun onInitialized() {
        // do not call super.onInitialized()
        binding.cardLayout.setOnClickListener(ArrivalClickListener(this, 3))
        binding.cardLayout.setOnLongClickListener(LongClickListener(this))
        // The selector prompt passes -1 as the selected index instead of a prior pick.
        TravelUiUtils.setupOnClick(binding.selectArrivalLayout) {
            showArrivalStationMenu(item, position, -1, anchorView = binding.selectArrivalLayout)
        }
        TravelUiUtils.setupOnClick(binding.arrivalLayout) {
            // Only selectable travels open the arrival station menu
            when (isArrivalSelectable(item)) {
                // The detail layout reopens the menu on the item's stored selection, or -1 when
                // none is stored.
                true -> showArrivalStationMenu(item, position, item?.selectedIndex ?: -1, binding.arrivalArrow)
                else -> Log.w(
                    logTag,
                    "onArrivalStationUpdated ignored: arrival layout should not click."
                )
            }
        }
        binding.checkBox.setOnCheckedChangeListener(CheckedChangeListener(this))
    }

    /**
     * Refreshes only the arrival fields and arrow, so it can run on its own after a station pick
     * without rebinding the whole card.
     */
    fun bindArrivalInfo(d: TravelDisplayInfo) {
        bindText(binding.tvArrivalTime, d.arrivalTime, true)
        bindText(binding.tvArrivalStation, d.arrivalStation, true)
        bindText(binding.tvTravelDays, d.travelDays, false)
        binding.arrivalArrow.visibility = if (d.shouldShowSelectArrow()) View.VISIBLE else View.GONE
    }

    fun isArrivalSelectable(item: TravelDisplayInfo?): Boolean {
        val info = item?.travelInfo
        // A null item or a non-SMS info returns false.
        return info is SmsTravelInfo && info.travelType == 2
    }

    fun showArrivalStationMenu(
        item: TravelDisplayInfo?,
        position: Int,
        selectIndex: Int,
        anchorView: View
    ) {
        // Returns with an error log when the item is null or has no stations, leaving the menu as
        // it was.
        val stationList = item?.travelScheduleStations
        if (stationList.isNullOrEmpty()) {
            Log.e(
                logTag,
                "showArrivalStationSelectMenu failed: scheduleStations is empty in position: $position"
            )
            return
        }

        // Items, anchor, accessibility delegate and selected index are reassigned on every call,
        // because one menu serves whatever item this holder currently shows.
        mArrivalSelectMenu.items = stationList
        mArrivalSelectMenu.anchorView = anchorView
        anchorView.accessibilityDelegate = ArrivalAccessibilityDelegate()
        mArrivalSelectMenu.selectedIndex = selectIndex
        val menu = mArrivalSelectMenu
        if (menu.items != null && menu.anchorView != null) {
            // The popup window is created on first show and reused afterwards
            if (menu.popupWindow == null) {
                val window = DropDownPopupWindow(menu.context, null, 0)
                menu.popupWindow = window
                window.h = PopupWindowListener(menu)
                window.i = menu
                val contentHelper = DropDownPopupWindow.h_2(window)
                contentHelper.b()
                val listView = contentHelper.d
                val maxHeight = menu.offset
                // The height is fixed to offset only when the list exists, the row limit is not
                // -1, offset is positive and there are at least that many items. For example, 12
                // stations with a limit of 9 get the fixed height, while 5 keep WRAP_CONTENT. This
                // runs only when the window is first built.
                if (listView != null && menu.maxVisibleItemCount != -1 && maxHeight > 0) {
                    val items = menu.items
                    if (items != null && items.size >= menu.maxVisibleItemCount) {
                        val layoutParams = listView.layoutParams
                            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        layoutParams.height = maxHeight
                        listView.layoutParams = layoutParams
                    }
                }
                listView.adapter = SingleChoiceAdapter(menu.context, menu.items)
                listView.onItemClickListener = MenuItemClickListener(menu)
                listView.choiceMode = ListView.CHOICE_MODE_SINGLE
                listView.setItemChecked(menu.selectedIndex, true)
                menu.popupWindow?.f = menu.anchorView
            }
            menu.popupWindow?.h()
        }
    }

    /**
     * The selector prompt and the arrival details are mutually exclusive: true shows the prompt,
     * false shows the details.
     */
    fun setArrivalLayoutVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.selectArrivalLayout.visibility = View.VISIBLE
            binding.arrivalLayout.visibility = View.GONE
        } else {
            binding.selectArrivalLayout.visibility = View.GONE
            binding.arrivalLayout.visibility = View.VISIBLE
        }
    }
}
