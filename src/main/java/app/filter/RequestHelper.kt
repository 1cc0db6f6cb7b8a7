/*
 * Holds the card type lists used in picker requests and decides whether personalized
 * recommendations may be used.
 */
package app.filter

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.miui.personalassistant.utils.PreferenceUtils

object RequestHelper {

    val primaryCardTypes = arrayListOf(
        3, 2, 1, 4, 5, 7, 9, 10, 11, 12, 13, 15, 16
    )

    val secondaryCardTypes = arrayListOf(
        1, 2, 3, 4, 5, 6, 7, 8,
        100, 101, 102, 103, 104
    )

    /**
     * Returns true only if the preference is true, which is its default, and the global child flag
     * is not 1. A missing flag counts as 0.
     */
    fun isPersonalizedAllowed(context: Context): Boolean {
        val preference = PreferenceUtils.preferences
        val isOpenPersonalized = preference.getBoolean("picker_personalized_recommendation", true)
        val isChild = Settings.Global.getInt(context.contentResolver, "xiaomi_account_is_child", 0) == 1

        val logMessage = "isOpenPersonalized = ${isOpenPersonalized}, isChild = $isChild"
        Log.i("RequestHelper", logMessage)

        return isOpenPersonalized && !isChild
    }

    /**
     * This copies primaryCardTypes when it is initialized and appends 20 and 21, so later changes
     * to primaryCardTypes do not reach it.
     */
    val allCardTypes = ArrayList<Int>(primaryCardTypes).apply {
        add(20)
        add(21)
    }
}
