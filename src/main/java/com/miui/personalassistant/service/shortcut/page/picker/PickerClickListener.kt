/*
 * One click listener with two behaviors chosen by kind. Kind 0 passes the clicked view's tag,
 * which must be a ResolveInfo, to the target item listener. Any other kind hides the target
 * fragment's soft input and, if its root view exists, posts an IndexedRunnable 300 ms later.
 */
package com.miui.personalassistant.service.shortcut.page.picker

import android.content.pm.ResolveInfo
import android.view.View
import com.miui.personalassistant.picker.business.stackedit.fragment.IndexedRunnable
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment

class PickerClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as ShortcutPickerAdapter.OnItemClickListener).onItemClick(v.tag as ResolveInfo)
            else -> {
                val pf = target as BaseAllaDorFragment<*>
                pf.tryHideSoftInput()
                pf.rootView?.postDelayed(IndexedRunnable(pf, 1), 300L)
            }
        }
    }
}
