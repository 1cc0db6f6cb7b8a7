package com.miui.personalassistant.picker.util

import androidx.fragment.app.FragmentManager

object FragmentStackUtil {
    /**
     * Whether the fragment [fragmentTag] exists and at most [maxDepth] back stack entries
     * lie above the entry named [entryName].
     */
    @JvmStatic
    fun isBackStackEntryWithin(fragmentManager: FragmentManager, fragmentTag: String, entryName: String, maxDepth: Int): Boolean {
        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            var depth = 0
            // Counts entries from the top down until one is named entryName; with no match, depth
            // becomes the whole stack size.
            for (i in fragmentManager.backStackEntryCount - 1 downTo 0) {
                if (fragmentManager.getBackStackEntryAt(i).name == entryName) {
                    break
                }
                depth++
            }
            // Example: three entries above the match with maxDepth 2 gives false.
            if (depth <= maxDepth) {
                return true
            }
        }
        return false
    }
}
