/*
 * Reacts to the hosting activity's lifecycle for TravelCpBindViewModel. On each resume it
 * re-checks a pending Crgt authorization and resets stale pre-bind flags, and on destroy it
 * detaches itself. When cpBindChecking is set, it reloads bind results on the view model's scope,
 * patches the cached "12306" entry, refreshes authority info and posts either a success notice or
 * a failure message.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Activity
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.service.travel.bean.CpBindInput
import com.miui.personalassistant.service.travel.bean.CpBindResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import miuix.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

class ListenViewLifecycleObserver(
    private val activity: AppCompatActivity,
    private val viewModel: TravelCpBindViewModel
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // Removing itself here keeps the observer, which holds the activity, from staying
        // registered after destroy.
        owner.lifecycle.removeObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.i("Travel.TravelCpBindViewModel", "listenViewLifecycle@onResume: $activity")
        viewModel.onResumeForCrgt(activity)
    }

    private fun TravelCpBindViewModel.onResumeForCrgt(activity: AppCompatActivity) {
        // cpBindChecking works as a one-shot flag: it is cleared before the launch, so a second
        // resume does not start another check.
        if (cpBindChecking) {
            Log.i("Travel.TravelCpBindViewModel", "Crgt miniProgram  authorize maybe completed, check authorize result.")
            cpBindChecking = false
            // Only a weak reference goes into the coroutine, so a slow load does not keep the
            // activity reachable.
            val weakActivity = WeakReference<Activity>(activity)
            viewModelScope.launch(Dispatchers.Main) {
                // Passes input value 2, unlike the full list load, which passes 1. Only the first
                // returned entry is examined.
                val crgtBindList = bindHelper.value.loadCpBindResults(CpBindInput(weakActivity, 2))
                Log.i("Travel.TravelCpBindViewModel", "loadCrgtBindState length = ${crgtBindList?.size}")
                var checkedResult: CpBindResult? = null

                // check 12306 bind result
                if (!crgtBindList.isNullOrEmpty()) {
                    val crgtBindResult = crgtBindList[0]
                    Log.i("Travel.TravelCpBindViewModel", "checkCrgtBindSuccess -> cpCode = ${crgtBindResult.cpCode}, isBind = ${crgtBindResult.isBind}")
                    if (crgtBindResult.cpCode == "12306") {
                        // If cpBindResults is null or has no "12306" entry, pos stays -1 and
                        // nothing is replaced, but the result still counts as checked.
                        val pos = cpBindResults?.indexOfLast { it.cpCode == "12306" } ?: -1
                        if (pos != -1) {
                            cpBindResults?.set(pos, crgtBindResult)
                        }
                        checkedResult = crgtBindResult
                    }
                } else {
                    Log.e("Travel.TravelCpBindViewModel", "checkCrgtBindSuccess failed: resultList is empty")
                }
                // Runs in every branch, including a null or empty response.
                updateAuthorityInfo()
                // Success is posted only when the first entry has cp code "12306" and isBind is
                // true. Every other case, an empty list included, posts "crgt bind failed".
                if (checkedResult != null && checkedResult.isBind) {
                    cpBindNotifier.value.value = BindResult("12306", false)
                } else {
                    cpBindMessageData.value = Pair("12306", "crgt bind failed")
                }
            }
        } else {
            Log.w("Travel.TravelCpBindViewModel", "onCrgtAuthCompleted -> mIsCrgtOutToAuthed = false")
        }
        // These resets run on every resume and finish before the launched check. A flag is cleared
        // when the helper has no download receiver or the receiver is not flowing.
        if (crgtPreBound) {
            bindStateHolder.value.also {
                val flowList = it.appDownloader.downloadReceiver
                if (flowList == null || !flowList.isFlowing) {
                    crgtPreBound = false
                }
            }
        }
        if (cpBindPending) {
            cpUmeBindHelper.also {
                val flowList = it.appDownloader.downloadReceiver
                if (flowList == null || !flowList.isFlowing) {
                    cpBindPending = false
                }
            }
        }
    }

}
