/*
 * Loads the travel list as ready-made Views and exposes them, with a page state, through two
 * LiveData fields for the screen to observe. loadTravelListItemViews posts LOADING and fetches the
 * views from the shared repository on the IO dispatcher. It then inserts date header views through
 * groupTravelListItemViews before posting EMPTY or CONTENT. Headers come from a provider held in
 * TravelItemGlobals; when that provider is null, items are still shown but without headers.
 */
package com.miui.personalassistant.travelservice.travellist

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.miui.launcher.overlay.server.pane.StringLogUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.item.TravelHeaderView
import com.miui.personalassistant.travelservice.item.TravelItemGlobals
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "Travel.TravelListViewModel"

class TravelListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Posted only when the grouped list is non-empty, so after an EMPTY result it keeps the
     * previous list.
     */
    val travelItems by lazy { MutableLiveData<List<View>>() }
    val pageState by lazy { MutableLiveData<PageState>() }

    fun loadTravelListItemViews(context: Context) {
        pageState.postValue(PageState.LOADING)
        viewModelScope.launch(Dispatchers.IO) {
            val origins = TravelCenter.dataRepository.getAllTravelViewList(context, this)
            StringLogUtils.logInt(origins.size, "loadTravelListItemViews -> origin-size: ", TAG)
            // group -> [header, item, item, header, item, ...]
            val grouped = if (origins.isEmpty()) origins else {
                groupTravelListItemViews(context, origins)
            }
            Log.i(TAG, "loadTravelListItemViews -> grouped-size: ${grouped.size}")
            if (grouped.isEmpty()) {
                pageState.postValue(PageState.EMPTY)
            } else {
                pageState.postValue(PageState.CONTENT)
                travelItems.postValue(grouped)
            }
        }
    }

    /**
     * Walks the views in order and adds each one after an optional header, so the result holds
     * every input view plus at most one header per date change. Example with dates D1, D1, none,
     * D2: header D1, item, item, item, header D2, item. The change to no date logs an error and
     * adds no header.
     */
    private fun groupTravelListItemViews(context: Context, views: List<View>): List<View> {
        val grouped = ArrayList<View>()
        var prevDeptDate: LocalDate? = null
        views.forEachIndexed { index, view ->
            val tag = view.getTag(R.id.view_date_seconds)
            // Views without a Long tag under view_date_seconds count as having no date.
            val currDeptDate = if (tag is Long) TravelTimeUtil.toLocalDate2(tag) else null
            val prev = prevDeptDate
            // a header starts every run of items that share one departure date
            val dateChanged = if (prev == null && currDeptDate == null) {
                false
            } else if (prev != null && currDeptDate != null) {
                !prev.isEqual(currDeptDate)
            } else {
                true
            }
            if (dateChanged) {
                if (currDeptDate != null) {
                    val provider = TravelItemGlobals.headerProvider
                    val newHeaderView: TravelHeaderView? = if (provider == null) {
                        Log.e("Travel.TravelHeaderController", "createTravelHeader failed\uff1b provider = null")
                        null
                    } else {
                        TravelHeaderView(context, null).apply {
                            val holder = provider.createHeader(this)
                            this.holder = holder
                            addView(holder.root)
                            updateDate(currDeptDate)
                        }
                    }
                    if (newHeaderView != null) {
                        grouped.add(newHeaderView)
                    } else {
                        Log.e(TAG, "groupTravelListItemViews -> create header($index) failed: newHeaderView = null")
                    }
                } else {
                    Log.e(TAG, "groupTravelListItemViews -> create group($index) failed: currDeptDate = null")
                }
            }
            grouped.add(view)
            // Stored even when null, so the next dated view after an undated one gets a fresh
            // header.
            prevDeptDate = currDeptDate
        }
        return grouped
    }

    override fun onCleared() {
        super.onCleared()
        Log.i(TAG, "onCleared")
    }
}
