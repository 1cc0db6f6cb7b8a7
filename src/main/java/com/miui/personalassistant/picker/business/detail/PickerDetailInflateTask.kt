/*
 * Loads the fragment's local resources and inflates the detail layout against the content view
 * without attaching it. It then hands the view to PickerDetailInflateFinishTask on the main
 * dispatcher.
 */
package com.miui.personalassistant.picker.business.detail

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.miui.personalassistant.R
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerDetailInflateTask(
    private val fragment: PickerDetailFragment,
    private val view: View,
    private val owner: LifecycleOwner
) {

    suspend fun run() {
        Log.i("PickerDetailFragment", "inflate start ")
        fragment.mLocalResources.loadResources(view.context)
        // attachToRoot is false, so the content view only supplies layout params, and
        // PickerDetailInflateFinishTask adds the view later.
        val inflateView = LayoutInflater.from(view.context).inflate(R.layout.pa_layout_picker_detail, fragment.getContentView() as ViewGroup, false)
        // Attach the inflated layout on the main thread
        withContext(Dispatchers.Main) {
            PickerDetailInflateFinishTask(owner, fragment, inflateView).run()
        }
    }
}
