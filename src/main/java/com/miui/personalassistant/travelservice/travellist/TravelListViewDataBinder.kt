/*
 * Connects a travel list view model to a RecyclerView and handles the events its rows raise. init
 * stores the collaborators, registers this object as the channel's callback and observes two
 * LiveData streams. The first stream builds or refreshes the adapter, and the second removes
 * deleted items. Edit-mode and checkbox events are passed to the action-mode delegate. Card clicks
 * are sent by TravelInfo subtype to the lazily created launcher, which starts its work in the view
 * model's coroutine scope.
 */
package com.miui.personalassistant.travelservice.travellist

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDisplayInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.UmeTravelInfo
import kotlinx.coroutines.launch

class TravelListViewDataBinder(private val activity: ComponentActivity, private val recyclerView: RecyclerView) :
    CheckedTravelCallback {

    /**
     * Created on first access. init then sets the scope and delegates that the launch guards in
     * onCardClickToLaunch check.
     */
    private val mLauncher: TravelListLauncherImpl by lazy { TravelListLauncherImpl(activity) }

    /**
     * Stays null until the first travelsLiveData emission, and that null is what decides whether
     * to create the adapter or only refresh it.
     */
    private var adapter: TravelListAdapter? = null
    /**
     * These lateinit fields are filled only by init. Calling setEditMode or any callback before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: TravelListViewModel
    private lateinit var mActionModeDelegate: ActionModeDelegate
    private lateinit var mResProvider: ResProvider
    private lateinit var mCpBindDelegate: CpBindDelegate
    private lateinit var mDownloadDelegate: AppInstallChecker

    fun init(
        travelListViewModel: TravelListViewModel,
        resourceProvider: ResProvider,
        actionModeCallback: ActionModeDelegate,
        cpBindDelegate: CpBindDelegate,
        downloadDelegate: AppInstallChecker
    ) {
        this.mViewModel = travelListViewModel
        this.mResProvider = resourceProvider
        this.mActionModeDelegate = actionModeCallback
        this.mCpBindDelegate = cpBindDelegate
        this.mDownloadDelegate = downloadDelegate

        // From here on the shared channel sends edit, check, click and arrival events to this
        // binder.
        travelListViewModel.channel.callback = this

        // The first emission calls setupAdapter. Later emissions replace the data and redraw the
        // whole list.
        travelListViewModel.travelsLiveData.observe(activity) {
            adapter?.let { adapter ->
                adapter.setData(it)
                adapter.notifyDataSetChanged()
            } ?: setupAdapter(it)
        }

        travelListViewModel.deleteTravelsLiveData.observe(activity) {
            Log.i(TAG, "completeDeleteTravels -> deleteSize: ${it?.size}")
            val adapter = adapter
            // removeAll returns true only if at least one item was actually removed. For example,
            // with 3 rows and a delete list holding 1 of them, the list drops to 2 and action mode
            // ends. With a null or empty list, no match, or no adapter yet, action mode stays open
            // and an error is logged.
            if (adapter != null && !it.isNullOrEmpty() && adapter.data.removeAll(it)) {
                Log.i(TAG, "completeDeleteTravels: delete success, refresh ui.")
                mActionModeDelegate.exitActionMode()
                adapter.notifyDataSetChanged()
            } else {
                Log.e(TAG, "completeDeleteTravels failed")
            }
        }

        // Action-mode events come back to this binder through the listener.
        mActionModeDelegate.setActionModeListener(ActionModeListener(this))

        val launcher = mLauncher
        // Because coroutines use the view model's scope, they are cancelled when the view model is
        // cleared.
        launcher.mViewModelScope = travelListViewModel.viewModelScope
        launcher.mCpBindDelegate = cpBindDelegate
        launcher.mDownloadDelegate = downloadDelegate
    }

    private fun setupAdapter(data: List<TravelInfo>) {
        val adapter = TravelListAdapter(activity)
        adapter.resProvider = mResProvider
        // The adapter shares the view model's channel, so rows and binder read the same edit mode
        // and checked set.
        adapter.channel = mViewModel.channel
        adapter.setData(data)
        this.adapter = adapter
        recyclerView.adapter = adapter
    }

    /**
     * Changes the mode on the shared channel and then redraws every row so each one shows the new
     * mode.
     */
    fun setEditMode(isEdit: Boolean) {
        mViewModel.channel?.isEditMode = isEdit
        adapter?.notifyDataSetChanged()
    }

    /**
     * Any edit-mode event switches to editing, never out of it, and then opens action mode.
     */
    override fun onEditModeChanged() {
        Log.i(TAG, "onEditModeChanged: isEditMode = true")
        setEditMode(true)
        mActionModeDelegate.enterActionMode()
    }

    override fun onCheckChanged() {
        // The checked count is taken from the channel at each call. For example, with 2 checked
        // travels, updateCheckCount(2) is called.
        val channel = mViewModel.channel
        if (!channel.isEditMode) {
            Log.e(TAG, "onCheckChanged err: isEditMode = false.")
        } else {
            val checkCount = channel.getCheckTravels().size
            Log.i(TAG, "onCheckChanged: checkCount = $checkCount")
            mActionModeDelegate.updateCheckCount(checkCount)
        }
    }

    override fun onCardClickToLaunch(travelUiInfo: TravelDisplayInfo?, position: Int) {
        val launchTravelInfo = travelUiInfo?.travelInfo
        // If the display info or its travelInfo is null, the click is dropped.
        if (launchTravelInfo == null) {
            Log.e(TAG, "onCardClickToLaunch failed: launchedTravelInfo in $position is null")
            return
        }
        Log.i(TAG, " start launch -> position: $position")
        val launcher = mLauncher
        when (launchTravelInfo) {
            is CrgtTravelInfo -> {
                // The guards are checked in this order: a launch already running, a missing scope,
                // a missing download delegate. isLaunching is set before the coroutine starts, and
                // nothing in this class sets it back to false.
                if (launcher.isLaunching) {
                    Log.e(LAUNCHER_TAG, "checkTencentInstalledOrLaunchTripDetail failed: is launching")
                } else if (launcher.mViewModelScope == null) {
                    Log.e(LAUNCHER_TAG, "checkTencentInstalledOrLaunchTripDetail failed: mViewModelScope = null")
                } else if (launcher.mDownloadDelegate == null) {
                    Log.e(LAUNCHER_TAG, "checkTencentInstalledOrLaunchTripDetail failed: mDownloadDelegate = null")
                } else {
                    launcher.isLaunching = true
                    // The !! cannot fail here because the scope was checked for null in the branch
                    // above.
                    launcher.mViewModelScope!!.launch { launcher.launchTencentTripDetail(launchTravelInfo) }
                }
            }
            is UmeTravelInfo -> {
                // Same guard order and isLaunching rule as the CrgtTravelInfo branch.
                if (launcher.isLaunching) {
                    Log.e(LAUNCHER_TAG, "checkUmeInstalledOrLaunchTripDetail failed: is launching")
                } else if (launcher.mViewModelScope == null) {
                    Log.e(LAUNCHER_TAG, "checkUmeInstalledOrLaunchTripDetail failed: mViewModelScope = null")
                } else if (launcher.mDownloadDelegate == null) {
                    Log.e(LAUNCHER_TAG, "checkUmeInstalledOrLaunchTripDetail failed: mDownloadDelegate = null")
                } else {
                    launcher.isLaunching = true
                    launcher.mViewModelScope!!.launch { launcher.launchNorsaBexDetail(launchTravelInfo) }
                }
            }
            is SmsTravelInfo -> {
                // 1: flight travel handled by Ume, 2: train travel handled by Crgt
                when (launchTravelInfo.travelType) {
                    // When authorized, the link is read from the "deeplink" key of the server
                    // actionUrl map. travelType values other than 1 and 2 match no branch and do
                    // nothing.
                    1 -> if (launchTravelInfo.isUmeAuthority) {
                        Log.i(LAUNCHER_TAG, "checkUmeAuthorize: ume has been authorized, can not launch.")
                        val actionUrl = launchTravelInfo.flightInfoFromServer?.actionUrl
                        if (actionUrl.isNullOrEmpty()) {
                            Log.e(LAUNCHER_TAG, "checkUmeLaunch fail: jumpUrlList is empty")
                        } else {
                            val nativeDeeplink = actionUrl["deeplink"]
                            if (nativeDeeplink.isNullOrEmpty()) {
                                Log.e(LAUNCHER_TAG, "checkUmeLaunch fail: nativeDeeplink is empty")
                            } else {
                                val scope = launcher.mViewModelScope
                                // Unlike the two branches above, this path neither checks nor sets
                                // isLaunching.
                                if (scope != null && launcher.mDownloadDelegate != null) {
                                    scope.launch { launcher.launchUmeDeeplink(nativeDeeplink) }
                                } else {
                                    Log.e(LAUNCHER_TAG, "checkUmeLaunch fail: viewModelScope or downloadDelegate = null")
                                }
                            }
                        }
                    } else {
                        Log.i(LAUNCHER_TAG, "checkUmeAuthorize: start ume authorize.")
                        // The authorize request starts only if checkAuthorizeEnable allows it. A
                        // null scope skips it without logging.
                        if (launcher.checkAuthorizeEnable("startUmeAuthorize")) {
                            launcher.mViewModelScope?.launch { launcher.requestUmeAuthorize() }
                        }
                    }
                    // When already authorized, type 2 only logs and starts nothing.
                    2 -> if (launchTravelInfo.isCrgtAuthority) {
                        Log.i(LAUNCHER_TAG, "checkCrgtAuthorize: crgt has been authorized, can not launch.")
                    } else {
                        Log.i(LAUNCHER_TAG, "checkCrgtAuthorize: start crgt authorize.")
                        if (launcher.checkAuthorizeEnable("startCrgtAuthorize")) {
                            launcher.mViewModelScope?.launch { launcher.requestCrgtAuthorize() }
                        }
                    }
                }
            }
            else -> Log.e(LAUNCHER_TAG, "launch failed: unknown launchParams: $launchTravelInfo")
        }
    }

    override fun onArrivalInfoUpdated(travelUiInfo: TravelDisplayInfo?, position: Int) {
        val arrivalTravelInfo = travelUiInfo?.travelInfo
        // Only SmsTravelInfo arrival changes are saved. The update is skipped while TravelCenter
        // is not initialized, and any exception is caught and logged so the row callback never
        // fails.
        if (arrivalTravelInfo is SmsTravelInfo) {
            Log.i(TAG, "updateArrivalInfo -> position = $position, station = ${arrivalTravelInfo.arriveTrainSchedule?.name}")
            try {
                if (TravelCenter.isInitialized.get()) {
                    TravelCenter.dataCenter.updateSmsTravelInfo(arrivalTravelInfo)
                }
            } catch (e: Exception) {
                Log.e("Travel.TravelListViewModel", "updateSmsTravelInfo err", e)
            }
        } else Log.w(TAG, "onArrivalInfoUpdated failed: is not a SmsTravelInfo")
    }

    companion object {
        private const val TAG = "Travel.TravelListViewDataBinder"
        /**
         * The launch-path log lines above use this tag instead of TAG.
         */
        private const val LAUNCHER_TAG = "Travel.TravelListLauncherImpl"
    }

}
