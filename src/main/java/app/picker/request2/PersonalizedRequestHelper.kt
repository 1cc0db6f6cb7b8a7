/*
 * Holds fixed card-type lists and a check that personalization is on in the app's preferences and
 * the device is not flagged as a child account.
 */
package app.picker.request2

import android.content.Context
import android.provider.Settings
import android.util.Log
import app.privacy.PreferenceStore

/**
 * 控制是否请求个性化数据及请求类型
 */
object PersonalizedRequestHelper {
    private const val IS_OPEN_PERSONALIZED = "picker_personalized_recommendation"

    /**
     * 卡片类型列表
     */
    val defaultCardTypes: ArrayList<Int> = arrayListOf(
        3, 2, 1, 4, 5, 7, 9, 10, 11, 12, 13, 15, 16
    )

    /**
     * 卡片类型列表
     */
    val extraCardTypes: ArrayList<Int> = arrayListOf(
        1, 2, 3, 4, 5, 6, 7, 8, 100, 101, 102, 103, 104
    )

    /**
     * 检测是否允许个性化
     */
    fun isPersonalizedAllowed(context: Context): Boolean {
        val isOpenPersonalized =
            PreferenceStore.store.getBoolean(IS_OPEN_PERSONALIZED, true)
        // A missing setting reads as 0, so only an explicit 1 blocks personalization; the
        // preference likewise defaults to on.
        val isChild = Settings.Global.getInt(
            context.contentResolver, "xiaomi_account_is_child", 0
        ) == 1
        Log.i("RequestHelper","isOpenPersonalized = $isOpenPersonalized, isChild = $isChild")
        return isOpenPersonalized && !isChild
    }

    /**
     * 在 defaultCardTypes 的基础上追加 20、21
     */
    @JvmField
    val allCardTypes: ArrayList<Int> = ArrayList(defaultCardTypes).apply {
        // Works on a copy of defaultCardTypes, so the 13 defaults stay unchanged and this list
        // holds 15.
        add(20)
        add(21)
    }
}
