package com.miui.personalassistant.core.view

import android.util.Log
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.picker.business.detail.widget.ZipVarConfigModel
import com.miui.personalassistant.widget.entity.ItemInfo

/**
 * extra must not be null. type 0 needs an ItemInfo and type 1 a MutableLiveData. Any other type needs a
 * Violation, with target as the tag string.
 */
class TripleDispatchRunnable(
    val type: Int,
    val target: Any,
    val extra: Any/*不可空*/
) : Runnable {

    override fun run() {
        when (type) {
            0 -> AssistContentView.removeWidgetFromDb(target as AssistContentView, extra as ItemInfo)
            1 -> ZipVarConfigModel.loadVarConfig(target as String, asLiveData(extra))
            else -> {
                val paError: Violation = extra as Violation
                val tag: String = target as String
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", paError)
                // The violation is logged and then rethrown, so it escapes run on whatever thread
                // executes this.
                throw paError
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> asLiveData(value: Any): MutableLiveData<T> = value as MutableLiveData<T>
}
