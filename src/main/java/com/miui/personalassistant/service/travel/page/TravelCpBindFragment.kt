/*
 * Shows two preference rows for binding and unbinding two travel service providers, one for
 * flights ("ume") and one for trains ("crgt"). It borrows its view model from the hosting
 * TravelCpBindActivity in onViewCreated and observes its LiveData against the view lifecycle. It
 * reloads the bind list on every resume. A tap passes through checkClickCondition, then either
 * opens an unbind confirmation dialog or starts a pre-bind, depending on whether that provider is
 * already bound. Bind states are shown to accessibility services through content descriptions.
 */
package com.miui.personalassistant.service.travel.page

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.CallbackDispatcher
import com.miui.personalassistant.service.base.LiveDataObserver
import com.miui.personalassistant.service.travel.bean.CpBindResult
import com.miui.personalassistant.service.travel.bean.UnBindResult
import com.miui.personalassistant.service.travel.views.ImageTextPreferenceView
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel
import com.miui.personalassistant.service.travel.viewmodel.UnbindCpUmeAction
import com.miui.personalassistant.service.travel.viewmodel.UnbindCrgtAction
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.authority.TravelAuthority
import com.miui.personalassistant.utils.ToastUtils

/**
 * Acts as the single click listener for both preference rows; onClick tells them apart by view id.
 */
class TravelCpBindFragment : Fragment(), View.OnClickListener {
    /**
     * Set in onCreateView and read by onViewCreated to find both preference rows.
     */
    var rootView: View? = null
    var crgtPreference: ImageTextPreferenceView? = null
    var umePreference: ImageTextPreferenceView? = null
    /**
     * Stays null when the host activity is not a TravelCpBindActivity; every method then skips its
     * view-model work.
     */
    var viewModel: TravelCpBindViewModel? = null
    /**
     * Cleared only in performAutoBind's "flight" branch.
     */
    var autoBindPending: Boolean = false
    /**
     * Either "flight" or "train" selects the row that performAutoBind clicks; any other value
     * clicks nothing.
     */
    var autoBindType: String? = null
    var isAlive: Boolean = false
    /**
     * Uptime in milliseconds of the last accepted click; -1 means no click has been accepted yet.
     */
    var lastClickTime: Long = -1L

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view: View? = inflater.inflate(R.layout.pa_fragment_travel_cp_bind, container, false)
        if (view != null) {
            this.rootView = view
            return view
        }
        return null
    }

    final override fun onDestroy() {
        super.onDestroy()
        this.isAlive = false
    }

    final override fun onResume() {
        super.onResume()
        val viewModel = this.viewModel
        if (viewModel != null) {
            val activity: FragmentActivity = requireActivity()
            // Runs on every resume, so bind states changed while the screen was hidden are
            // reloaded.
            viewModel.loadCpBindList(activity)
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i("Travel.TravelCpBindFragment", "onViewCreated")
        val root = this.rootView
        // A missing or differently typed view leaves the field null; later updates then skip that
        // row.
        val umeView = root?.findViewById<View>(R.id.preference_ume) as ImageTextPreferenceView?
        if (umeView != null) {
            umeView.setOnClickListener(this)
            umeView.setTitle(R.string.pa_travel_preference_title_cp_zh)
            umeView.setIcon(R.drawable.pa_ic_cp_logo_hv)
        }
        umePreference = umeView
        val root2 = this.rootView
        val crgtView = root2?.findViewById<View>(R.id.preference_crgt) as ImageTextPreferenceView?
        if (crgtView != null) {
            crgtView.setOnClickListener(this)
            crgtView.setTitle(R.string.pa_travel_preference_title_cp_train)
            crgtView.setIcon(R.drawable.pa_ic_cp_logo_gt)
        }
        crgtPreference = crgtView
        val activity: FragmentActivity = requireActivity()
        // A safe cast: any other host activity leaves viewModel null, so no observers are
        // registered below.
        this.viewModel = (activity as? TravelCpBindActivity)?.viewModel as TravelCpBindViewModel?
        val settingsViewModel = viewModel
        if (settingsViewModel != null) {
            val liveData = settingsViewModel.cpBindSettings
            if (liveData != null) {
                // Observing with the view lifecycle owner ends each observation when the view is
                // destroyed, so a recreated view does not stack duplicate observers.
                val owner = getViewLifecycleOwner()
                val dispatcher = CallbackDispatcher(this, 1)
                liveData.observe(owner, LiveDataObserver(1, dispatcher))
            }
        }
        val notifierViewModel = viewModel
        if (notifierViewModel != null) {
            val liveData2 = notifierViewModel.cpBindNotifier
            if (liveData2 != null) {
                liveData2.observe(getViewLifecycleOwner(), CpBindResultHandler(this)::invoke)
            }
        }
        val messageViewModel = viewModel
        if (messageViewModel != null) {
            val bindMessageData = messageViewModel.cpBindMessageData
            if (bindMessageData != null) {
                bindMessageData.observe(getViewLifecycleOwner(), TravelCpBindCallback(this, 0)::invoke)
            }
        }
        val unbindViewModel = viewModel
        if (unbindViewModel != null) {
            val liveData3 = unbindViewModel.cpBindRepository
            if (liveData3 != null) {
                liveData3.observe(getViewLifecycleOwner(), UnbindResultCallback(this, 0)::invoke)
            }
        }
        // Sets the initial content descriptions from the current bind status, before any LiveData
        // emits.
        refreshPreferences()
    }

    final override fun onClick(view: View?) {
        val viewId: Int? = view?.id
        // Any id other than preference_ume falls into this branch; only preference_crgt acts
        // there, and all other ids do nothing.
        if (viewId == null || viewId != R.id.preference_ume) {
            // checkClickCondition is evaluated only after the id matches, because an accepted call
            // also records lastClickTime.
            if (viewId != null && viewId == R.id.preference_crgt && checkClickCondition(true)) {
                val viewModel = this.viewModel
                if (viewModel != null) {
                    val activity: FragmentActivity = requireActivity()
                    val result: CpBindResult? = viewModel.find12306Result()
                    // checkClickCondition has already rejected a loaded list with no entry, so a
                    // null here means the bind list has not loaded yet.
                    if (result == null) {
                        Log.e("Travel.TravelCpBindViewModel", "onCrgtBindClick failed: crgtBindInfo = null")
                        return
                    }
                    val isBindNow = result.isBind
                    Log.i("Travel.TravelCpBindViewModel", "onCrgtBindClick -> isBindNow: $isBindNow")
                    // Already bound: ask the user to confirm unbinding
                    if (isBindNow) {
                        // The dialog is kept on the view model; confirming it runs the unbind
                        // action, and true selects the crgt variant of the dialog.
                        val dialog = TravelCpBindViewModel.createUnbindDialog(activity, true) { UnbindCrgtAction(viewModel, activity).invoke() }
                        viewModel.alertDialog = dialog
                        dialog.show()
                        return
                    }
                    // Looks up the entry again instead of reusing result; both calls read the same
                    // lookup.
                    viewModel.preBindCpCrgt(activity, viewModel.find12306Result()?.cpBindInfo)
                }
            }
        } else if (checkClickCondition(false)) {
            val viewModel = this.viewModel
            if (viewModel != null) {
                val activity: FragmentActivity = requireActivity()
                val result: CpBindResult? = viewModel.findUmeResult()
                if (result == null) {
                    Log.e("Travel.TravelCpBindViewModel", "onUmeBindClick failed: umeBindInfo = null")
                    return
                }
                val isBindNow = result.isBind
                Log.i("Travel.TravelCpBindViewModel", "onUmeBindClick -> isBindNow: $isBindNow")
                // Already bound: ask the user to confirm unbinding
                if (isBindNow) {
                    // false selects the ume variant of the dialog; confirming it runs the ume
                    // unbind action.
                    val dialog = TravelCpBindViewModel.createUnbindDialog(activity, false) { UnbindCpUmeAction(viewModel).invoke() }
                    viewModel.alertDialog = dialog
                    dialog.show()
                    return
                }
                viewModel.preBindCpUme(activity, viewModel.findUmeResult()?.cpBindInfo, "pa://travel/cp/bind?schemedata=")
                return
            }
        }
    }

    /**
     * Applies three guards in order: a 1000 ms debounce, a bind already in progress, and a loaded
     * list with no entry. Only a click that passes all three updates lastClickTime, so rejected
     * taps do not extend the window. Example: a click at 5000 is accepted, one at 5800 is rejected
     * (800 < 1000), and one at 6000 is accepted (1000 is not < 1000).
     */
    fun checkClickCondition(isCrgt: Boolean): Boolean {
        val currentTime = SystemClock.uptimeMillis()
        val lastClick = lastClickTime
        if (lastClick != -1L && currentTime - lastClick < 1000L) {
            Log.w("Travel.TravelCpBindFragment", "checkClickCondition: in click interval.")
            return false
        }
        val travelCpBindViewModel = viewModel
        val isBinding: Boolean? = if (isCrgt) {
            travelCpBindViewModel?.crgtPreBound
        } else {
            travelCpBindViewModel?.cpBindPending
        }
        // A null viewModel gives a null flag, which counts as not binding.
        if (isBinding ?: false) {
            Log.w("Travel.TravelCpBindFragment", "checkClickCondition: is binding. isCrgt = $isCrgt")
            return false
        }
        // The bind list was loaded but holds no entry for this CP
        var isUnknownState: Boolean? = null
        if (isCrgt) {
            val crgtViewModel = viewModel
            if (crgtViewModel != null) {
                isUnknownState = crgtViewModel.cpBindListLoaded && crgtViewModel.find12306Result() == null
            }
        } else {
            val umeViewModel = viewModel
            if (umeViewModel != null) {
                isUnknownState = umeViewModel.cpBindListLoaded && umeViewModel.findUmeResult() == null
            }
        }
        if (isUnknownState == true) {
            // Uses the application context for the toast.
            ToastUtils.showToastRes(R.string.pa_travel_toast_unknown_bind_state, requireContext().applicationContext)
            return false
        }
        lastClickTime = currentTime
        return true
    }

    fun refreshPreferences() {
        val umeViewModel = viewModel
        // -1 stands in when viewModel is null; updatePreferenceContentDescription logs that value
        // and leaves the row unchanged.
        updatePreferenceContentDescription(umeViewModel?.getBindStatus(true) ?: -1, this.umePreference)
        val crgtViewModel = viewModel
        updatePreferenceContentDescription(crgtViewModel?.getBindStatus(false) ?: -1, this.crgtPreference)
    }

    /**
     * Simulates a tap with performClick, so the click goes through onClick with the same debounce
     * and binding checks as a real tap. A rejected click is not retried, because the type is
     * cleared afterwards.
     */
    fun performAutoBind() {
        Log.i("Travel.TravelCpBindFragment", "performAutoBind => autoBindType: ${this.autoBindType}")
        val str = this.autoBindType
        if (str == "flight") {
            val imageTextPreferenceView = this.umePreference
            if (imageTextPreferenceView != null) {
                imageTextPreferenceView.performClick()
            }
            if (this.autoBindPending) {
                this.autoBindPending = false
            }
        } else if (str == "train") {
            val imageTextPreferenceView3 = this.crgtPreference
            if (imageTextPreferenceView3 != null) {
                imageTextPreferenceView3.performClick()
            }
        }
        // Cleared whatever the value was, so each requested auto-bind is attempted once.
        this.autoBindType = null
    }

    /**
     * The summary changes to not-bound only on success, and a failure only shows a toast.
     * TravelAuthority.onCpUnbind is called either way, with 1 for crgt and 2 for ume.
     */
    fun handleUnbindResult(preference: ImageTextPreferenceView?, result: UnBindResult, isCrgt: Boolean) {
        if (result.isSuccess) {
            setBindSummary(preference, false)
        } else {
            ToastUtils.showToastRes(R.string.pa_travel_toast_unbind_failed, requireContext())
        }
        if (isCrgt) {
            TravelAuthority.onCpUnbind(TravelCenter.authority, 1)
            return
        }
        TravelAuthority.onCpUnbind(TravelCenter.authority, 2)
    }

    /**
     * Identifies the row by comparing it with the two preference fields; a view that matches
     * neither is ignored.
     */
    fun updatePreferenceContentDescription(bindStatus: Int, preference: View?) {
        if (preference == null) {
            return
        }
        // -1 is the fallback from refreshPreferences when no view model is present.
        if (bindStatus == -1) {
            Log.e("Travel.TravelCpBindFragment", "updatePreferenceContentDescription err: bindStatus = -1")
            return
        }
        if (preference == this.umePreference) {
            // true selects the ume wording in getBindContentDescription.
            val cmd = getBindContentDescription(bindStatus, true)
            if (cmd == -1) {
                Log.e("Travel.TravelCpBindFragment", "updatePreferenceContentDescription failed: unknown ume bindState: $bindStatus")
                return
            }
            val imageTextPreferenceView = this.umePreference
            if (imageTextPreferenceView != null) {
                imageTextPreferenceView.setPreferenceContentDescription(cmd)
                return
            }
        } else if (preference == this.crgtPreference) {
            val cmd2 = getBindContentDescription(bindStatus, false)
            if (cmd2 == -1) {
                Log.e("Travel.TravelCpBindFragment", "updatePreferenceContentDescription failed: unknown crgt bindState: $bindStatus")
                return
            }
            val imageTextPreferenceView3 = this.crgtPreference
            if (imageTextPreferenceView3 != null) {
                imageTextPreferenceView3.setPreferenceContentDescription(cmd2)
            }
        }
    }

    companion object {
        // Returns -1 for an unknown bind status
        @JvmStatic
        fun getBindContentDescription(bindStatus: Int, isUme: Boolean): Int {
            when (bindStatus) {
                0, 3 -> return R.string.pa_travel_content_description_cp_bind_querying
                1 -> return if (isUme) R.string.pa_travel_content_description_cp_bind_ume_unbind else R.string.pa_travel_content_description_cp_bind_train_unbind
                2 -> return if (isUme) R.string.pa_travel_content_description_cp_bind_ume_bind else R.string.pa_travel_content_description_cp_bind_train_bind
                else -> return -1
            }
        }

        @JvmStatic
        fun setBindSummary(preference: ImageTextPreferenceView?, isBound: Boolean) {
            if (preference != null) {
                preference.setSummary(if (isBound) R.string.pa_travel_preference_cp_state_bind else R.string.pa_travel_preference_cp_state_not_bind, !isBound)
            }
        }
    }
}
