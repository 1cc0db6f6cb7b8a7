/*
 * Turns the detail page's argument bundle into a PickerDetailIntentParamsHolder and, along the
 * way, records in PickerTrackState how the page was opened and from which card. parseIntentData
 * chooses between two paths. The internal path reads the names and maps the "pageFrom" string to
 * an open-way number. The external path first rewrites the bundle (package name, type default,
 * detailPageOpenWay) and then reads it back. Later external steps read values that earlier steps
 * stored, so the call order matters, and initExternalTipSource can run twice in one parse, with
 * the last call deciding the recorded open way.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.DebugLog
import widget.util.BundleExtensions.safelyGetStringInt
import app.picker.session.PickerTrackState

class PickerDetailIntentParser(private val pickerDetailFragment: PickerDetailFragment) {
    companion object {
        const val PACKAGE_SECURITY_MANAGER = "com.miui.securitymanager"
        const val PACKAGE_SECURITY_CENTER = "com.miui.securitycenter"
        const val TAG = "PickerDetailIntentParser"
    }

    fun parseIntentData(arguments: Bundle): PickerDetailIntentParamsHolder {
        // Only the exact string "true" selects the external path; a missing key or any other value
        // falls through to the internal path.
        return if (arguments.getString("key_is_external_open_detail") == "true") {
            externalOpenParamsParse(arguments)
        } else {
            internalOpenParamsParse(arguments)
        }
    }

    /**
     * Missing keys become empty strings, so the holder never carries null here. mamlSize and
     * productId are not read on this path, so the target code is built from two values only.
     */
    private fun internalOpenParamsParse(bundle: Bundle): PickerDetailIntentParamsHolder {
        val widgetName = bundle.getString("widgetName") ?: ""
        val implUniqueCode = bundle.getString("implUniqueCode") ?: ""
        val pkg = bundle.getString("appPackage") ?: ""
        val title = bundle.getString("titleName") ?: ""
        initInternalTipSource(bundle)
        return PickerDetailIntentParamsHolder(
            title,
            PickerDetailTargetWidgetUniqueCode(implUniqueCode, widgetName),
            pkg
        )
    }

    /**
     * Fills PickerTrackState for internal opens. The card keeps its defaults unless the id or
     * title is non-empty, and its type comes from safelyGetStringInt with -1 as the fallback.
     * "category" and "category_page" both give 24, and "search_center" splits on isAppListCell
     * into 22 or 21. An unknown or null source gives 16 when picker_tip_source is 1 and 0
     * otherwise; for example, pageFrom absent with tip source 1 yields 16.
     */
    private fun initInternalTipSource(bundle: Bundle) {
        val interSource = bundle.getString("pageFrom")
        val card = Card()
        val sourceCardId =
            bundle.getString("source_card_id", "")
        if (!TextUtils.isEmpty(sourceCardId)) card.cardUuid = sourceCardId
        card.cardType = safelyGetStringInt(-1, "source_card_type", bundle)
        val sourceCardTitle =
            bundle.getString("source_card_title", "")
        if (!TextUtils.isEmpty(sourceCardTitle)) card.cardTitle = sourceCardTitle
        // Bundle.getInt yields 0 when the key is absent or holds a non-int value, so such bundles
        // reach the else branch with 0.
        val pickerTipSource =
            bundle.getInt("picker_tip_source")
        DebugLog.i(
            TAG,
            "initInternalTipSource: interSource value is $interSource and pickerSource is $pickerTipSource"
        )
        // The card is stored before the open way is computed; both are overwritten on every
        // internal parse.
        PickerTrackState.card = card
        val openWay: Int = when (interSource) {
            "waterfull" -> 13
            "filter" -> 23
            "category" -> 24
            "appList" -> 12
            "category_page" -> 24
            "search_result" -> 15
            "recommend" -> 11
            "order_list" -> 26
            "search_center" -> {
                val isFromAppRecommendList =
                    bundle.getBoolean("isAppListCell")
                if (isFromAppRecommendList) 22 else 21
            }
            "fun_page" -> 25
            "text_image" -> 14
            "nav" -> 20
            else -> {
                if (pickerTipSource == 1) {
                    16
                } else {
                    Log.i(TAG, "initInternalTipSource: no match!")
                    0
                }
            }
        }
        PickerTrackState.openWay = openWay
    }

    /**
     * Leaves the fragment holding either a bundle that passed PickerDetailUtil.isExtraDataLegal or
     * null. requireContext throws if the fragment is not attached, so this must run while it is.
     */
    private fun loadExtraData(bundle: Bundle) {
        pickerDetailFragment.mWidgetExtras = bundle.getBundle("widgetExtraData")
        if (pickerDetailFragment.mWidgetExtras != null) {
            if (!PickerDetailUtil.isExtraDataLegal(
                    pickerDetailFragment.requireContext(),
                    pickerDetailFragment.mWidgetExtras!!
                )
            ) {
                pickerDetailFragment.mWidgetExtras = null
            }
        }
    }

    /**
     * Order matters here. The package name is replaced before it is read, so the holder sees the
     * new name. The normalized type is written back before fullUpIntentValue. setUpTipSource runs
     * after it and may overwrite detailPageOpenWay and the tracked state. Extra data is loaded
     * last.
     */
    private fun externalOpenParamsParse(bundle: Bundle): PickerDetailIntentParamsHolder {
        tryReplacePackageName(bundle)
        val title = bundle.getString("appName") ?: ""
        val widgetName = bundle.getString("widgetName") ?: ""
        val mamlSize = bundle.getString("mamlSize") ?: ""
        val implUniqueCode = bundle.getString("implUniqueCode")
            ?: ""
        val productId = bundle.getString("productId") ?: ""
        val pkg = bundle.getString("packageName") ?: ""

        val type = setUpTypeValue(bundle)
        DebugLog.i(TAG, "externalOpen: pkg=$pkg widgetName=$widgetName type=$type implUniqueCode=$implUniqueCode productId=$productId mamlSize=$mamlSize appName=$title")

        fullUpIntentValue(bundle, type)

        setUpTipSource(bundle)

        loadExtraData(bundle)

        return PickerDetailIntentParamsHolder(
            title,
            PickerDetailTargetWidgetUniqueCode(
                implUniqueCode,
                widgetName,
                mamlSize,
                productId
            ),
            pkg
        )
    }

    /**
     * Only an exact match of the old package is rewritten; null or any other value is left as is.
     */
    private fun tryReplacePackageName(bundle: Bundle) {
        val oldName = PACKAGE_SECURITY_MANAGER
        // 将安管的旧包名替换为安全中心的包名
        if (oldName == bundle.getString("packageName")) {
            bundle.putString("packageName", PACKAGE_SECURITY_CENTER)
        }
    }

    /**
     * A missing or non-numeric "type" becomes 3, and the parsed value is written back as a string.
     * For example, "abc" is stored as "3" and "06" is stored as "6".
     */
    private fun setUpTypeValue(bundle: Bundle): Int {
        val type =
            bundle.getString("type")?.toIntOrNull() ?: 3
        // type 缺省为 3
        bundle.putString("type", type.toString())
        return type
    }

    /**
     * detailPageOpenWay is read with getInt, so an absent value records open way 0. The card is
     * built the same way as on the internal path.
     */
    private fun initExternalTipSource(bundle: Bundle) {
        val outSource = bundle.getInt("detailPageOpenWay")
        val card = Card()
        val sourceCardId =
            bundle.getString("source_card_id", "")
        if (!TextUtils.isEmpty(sourceCardId)) card.cardUuid = sourceCardId
        card.cardType = safelyGetStringInt(-1, "source_card_type", bundle)
        val sourceCardTitle =
            bundle.getString("source_card_title", "")
        if (!TextUtils.isEmpty(sourceCardTitle)) card.cardTitle = sourceCardTitle
        DebugLog.i(TAG, "initExternalTipSource: outSource value is $outSource")
        PickerTrackState.openWay = outSource
        PickerTrackState.card = card
    }

    /**
     * Type 10 forces open way 27. Type 6 guarantees non-null productId and mamlSize strings and
     * forces 17. Type 3 copies packageName into appPackage. Any other type leaves
     * detailPageOpenWay as the caller supplied it.
     */
    private fun fullUpIntentValue(bundle: Bundle, type: Int) {
        when (type) {
            10 -> bundle.putInt("detailPageOpenWay", 27)
            6 -> {
                val productId = bundle.getString("productId")
                bundle.putString("productId", productId ?: "")
                val size = bundle.getString("mamlSize")
                bundle.putString("mamlSize", size ?: "")
                bundle.putInt("detailPageOpenWay", 17)
            }
            3 -> {
                val pkg = bundle.getString("packageName")
                bundle.putString("appPackage", pkg ?: "")
            }
        }
        initExternalTipSource(bundle)
    }

    /**
     * The tip source is read as an int first; a 0 (absent or stored as another type) falls back to
     * safelyGetStringInt with default 0. mOpenSource 3 takes priority over the tip source, so
     * mOpenSource 3 with tip source 19 still records 17. When no branch matches, the state set by
     * fullUpIntentValue stays.
     */
    private fun setUpTipSource(bundle: Bundle) {
        // 入口设置的 pickerSource
        val pickerSource = bundle.getInt("picker_tip_source")
            .takeIf { it != 0 } ?: safelyGetStringInt(
            0,
            "picker_tip_source",
            bundle
        )
        if (pickerDetailFragment.mOpenSource == 3) {
            bundle.putInt(
                "detailPageOpenWay",
                17
            )
            initExternalTipSource(bundle)
        } else if (pickerSource == 3) {
            bundle.putInt(
                "detailPageOpenWay",
                18
            )
            initExternalTipSource(bundle)
        } else if (pickerSource == 19) {
            bundle.putInt(
                "detailPageOpenWay",
                19
            )
            initExternalTipSource(bundle)
        }
    }

}
