/*
 * Builds the picker's list of launcher activities, sorted by label, plus a map from an initial
 * letter to the list position where that letter first appears. get() first queries the current
 * user and the user named below. It may then drop the theme manager entry, sorts with the
 * fragment's LabelComparator, and scans the sorted list once to fill the section map. It reads the
 * fragment's context, so the fragment must be attached when it runs, and it returns null when no
 * entry is left.
 */
package com.miui.personalassistant.service.shortcut.page.picker

import android.app.ApplicationPackageManager
import android.content.Intent
import android.content.pm.ResolveInfo
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import androidx.core.util.Supplier
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.utils.ChinesePinyinConverter
import com.miui.personalassistant.utils.SystemProps
import miui.os.Build
import java.util.Collections

class AppListLoader(private val fragment : ShortcutPickerFragment)
    : Supplier<ShortcutPickerFragment.AppListResult?> {

    override fun get(): ShortcutPickerFragment.AppListResult? {
        val context = fragment.context
        Log.i("l1", "loadAllApps call queryIntentActivities")
        // The !! throws if the fragment has no context; the cast to ApplicationPackageManager is
        // what makes queryIntentActivitiesAsUser callable.
        val pm = context!!.packageManager as ApplicationPackageManager
        val intent = Intent(Intent.ACTION_MAIN, null).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val apps = ArrayList<ResolveInfo>()
        apps.addAll(pm.queryIntentActivities(intent, 0))
        // 999: the XSpace (second space) user
        apps.addAll(pm.queryIntentActivitiesAsUser(intent, 0, 999))
        if (apps.isNotEmpty()) {
            // On tablets, or when the customized region property equals one of the three listed
            // values, the theme manager launcher entry is removed.
            if (Build.IS_TABLET || SystemProps.getPropertyOrDefault(
                    "ro.miui.customized.region", ""
                ).let {
                    ("mx_telcel" == it ||
                            "lm_cr" == it ||
                            "mx_at" == it)
                }) {
                apps.find {
                    "com.android.thememanager" == it.activityInfo.packageName
                }?.run { apps.remove(this) }
            }
            // Checked again because the removal above can empty the list.
            if (apps.isNotEmpty()) {
                // Sorted with the fragment's label comparator (it reads the fragment's package
                // manager).
                Collections.sort(
                    apps, fragment.LabelComparator()
                )

                val appList = apps
                val pm2 = fragment.context?.packageManager
                val characterLocation = ArrayMap<String, Int>()
                // If the package manager is null, the result still carries the sorted list, but
                // with an empty section map.
                pm2?.run {
                    // Positions are taken in sorted order, and only the first label for each
                    // letter is stored. For example, sorted labels Apple, apps, Browser give A to
                    // 0 and B to 2, because uppercaseChar folds the case.
                    for (i in appList.indices) {
                        val info = appList[i]
                        var label = PickerAppUtils.getResolveLabel(info, this)
                        if (TextUtils.isEmpty(label)) {
                            label = info.activityInfo.name
                        }
                        var char = label[0]
                        // char type 0: Chinese character, 1: latin letter
                        val type = ChinesePinyinConverter.getCharType(char)
                        // Labels whose first character is of neither type add no section entry.
                        if (type == 1 || type == 0) {
                            if (type != 1) {
                                char = ChinesePinyinConverter.getFirstLetter(char)
                            }
                            val firstLetter = char.uppercaseChar().toString()
                            if (!characterLocation.containsKey(firstLetter)) {
                                characterLocation[firstLetter] = i
                            }
                        }
                    }
                }
                val result = ShortcutPickerFragment.AppListResult()
                result.apps = apps
                result.sectionIndex = characterLocation
                return result
            }
        }
        return null
    }
}
