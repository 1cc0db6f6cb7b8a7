/*
 * Keeps TravelCpBindViewModel's crgt and ume bind flags in step with the activity's lifecycle. On
 * each resume, if the view model marked a pending crgt mini-program authorization, it clears that
 * mark and asks bindHelper for the bind state on the main dispatcher. It then swaps the "12306"
 * entry in cpBindResults for the fresh result and refreshes authority info. Last, it publishes
 * either a bind notification or a failure message. Each resume also clears the pre-bound flags
 * once no download has started. On destroy the observer unregisters itself.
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
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel.Companion.TAG
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import miuix.appcompat.app.AppCompatActivity

class ViewLifecycleObserver(private val activity: AppCompatActivity, private val viewModel: TravelCpBindViewModel) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // Unregistering stops the lifecycle from holding this observer, which holds the activity
        // and view model.
        owner.lifecycle.removeObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        val viewModelInner = viewModel
        val activityInner = activity
        var loadCrgtBindStateComplete: ((CpBindResult?) -> Unit)? = null
        Log.i(TAG, "listenViewLifecycle@onResume: $activity")
        if (viewModelInner.crgtOutToAuthed) { // check crgt authorization result after returning from the mini program
            Log.i(TAG, "Crgt miniProgram  authorize maybe completed, check authorize result.")
            // Cleared before launching, so a later resume does not start a second check.
            viewModelInner.crgtOutToAuthed = false
            // The coroutine holds only a weak reference, so it does not keep a destroyed activity
            // alive.
            val wefActivity = WeakReference<Activity>(activityInner)
            viewModelInner.viewModelScope.launch(Dispatchers.Main) {
                val input = CpBindInput(wefActivity, 2)
                val resultList = viewModelInner.bindHelper.request(input) as List<CpBindResult>?
                Log.i(TAG, "loadCrgtBindState length = ${resultList?.size}")
                // Only the first element is checked, and a result counts only if its cpCode is
                // "12306".
                val result = if (!resultList.isNullOrEmpty()) {
                    val currentResult = resultList[0]
                    Log.i(TAG, "checkCrgtBindSuccess -> cpCode = ${currentResult.cpCode}, isBind = ${currentResult.isBind}")
                    if (currentResult.cpCode == "12306") {
                        // Yields the last matching position, or -1 when the list is null or has no
                        // match; for example, [a, 12306, b] gives 1.
                        val index = viewModelInner.cpBindResults?.let {
                            var indexInner = -1
                            it.forEachIndexed { index, cpBindResult ->
                                if (cpBindResult.cpCode == "12306") { indexInner = index }
                            }
                            indexInner
                        } ?: -1
                        if (index != -1) {
                            // The update goes into a mutable copy that is reassigned, so the
                            // earlier list object stays unchanged.
                            viewModelInner.cpBindResults = viewModelInner.cpBindResults?.toMutableList()?.apply { set(index, currentResult) }
                        }
                        currentResult
                    } else { null }
                } else {
                    Log.e(TAG, "checkCrgtBindSuccess failed: resultList is empty")
                    null
                }
                // Runs whether or not a result was found.
                TravelCpBindViewModel.updateAuthorityInfo(viewModelInner)

                // A set callback returns Unit, which ends the elvis, so the fallback below runs
                // only when the callback is null.
                loadCrgtBindStateComplete?.invoke(result) ?: let {
                    if (result?.isBind == true) {
                        viewModelInner.cpBindNotifier.value = BindResult("12306", false)
                    } else {
                        viewModelInner.cpBindMessageData.value = Pair("12306", "crgt bind failed")
                    }
                }
            }
        } else {
            Log.w(TAG, "onCrgtAuthCompleted -> mIsCrgtOutToAuthed = false")
        }

        // The flag stays set while a download has started, so a later resume checks it again.
        if (viewModelInner.crgtPreBound) {
            val notDownloading =
                !viewModelInner.appDownloadHelper.isDownloadStarted()
            if (notDownloading) {
                viewModelInner.crgtPreBound = false
            }
        }

        if (viewModelInner.umePreBound) {
            val notDownloading =
                !viewModelInner.cpUmeBindHelper.appDownloadHelper.isDownloadStarted()
            if (notDownloading) {
                viewModelInner.umePreBound = false
            }
        }
    }
}
