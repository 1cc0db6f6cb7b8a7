package app.track

import android.content.res.Configuration
import android.text.TextUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.AppPackageUtils
import com.miui.personalassistant.utils.DeviceType
import track.state.PickerSession

/**
 * A track event whose common params are rebuilt from PickerSession each time putCommonTrackParams
 * runs.
 */
open class PickerTrackParams : TrackEvent() {

    /**
     * A null tip is passed to putTrackParam as it is.
     */
    fun putTip(tip: String?) {
        putTrackParam("tip", tip)
    }

    /**
     * ab实验标识
     */
    private fun putExpId(expId: String) {
        putTrackParam("exp_id", expId)
    }

    /**
     * 机型类型
     */
    private fun putModelType(modelType: DeviceType?) {
        // A null or unlisted type writes nothing. The only caller passes one of the three listed
        // types.
        when (modelType) {
            DeviceType.FOLDABLE_DEVICE -> putTrackParam("model_type", MODEL_TYPE_FOLD)
            DeviceType.PAD -> putTrackParam("model_type", MODEL_TYPE_PAD)
            DeviceType.PHONE -> putTrackParam("model_type", MODEL_TYPE_PHONE)
            else -> {
            }
        }
    }

    /**
     * 来源概述
     */
    private fun putPickerSource(pickerSource: String) {
        putTrackParam("picker_source", pickerSource)
    }

    /**
     * 来源包名的应用的名称
     */
    private fun putPickerSourcePackageDisplayName(pickerSourcePackageDisplayName: String) {
        putTrackParam(
            "picker_source_package_display_name",
            pickerSourcePackageDisplayName
        )
    }

    /**
     * 来源的包名
     */
    private fun putPickerSourcePackageName(pickerSourcePackageName: String) {
        putTrackParam(
            "picker_source_package_name",
            pickerSourcePackageName
        )
    }

    /**
     * trackId
     */
    private fun putPickerTrackId(pickerTrackId: String) {
        putTrackParam(
            "picker_track_id",
            pickerTrackId
        )
    }

    /**
     * 版本概述
     */
    private fun putPickerVersion(pickerVersion: String) {
        putTrackParam(
            "picker_version",
            pickerVersion
        )
    }

    /**
     * 横竖屏
     */
    private fun putScreenDirection(screenDirection: Int?) {
        // windowMode is matched against the Configuration orientation constants. Any other value,
        // including null, leaves screen_direction unset.
        when (screenDirection) {
            Configuration.ORIENTATION_LANDSCAPE -> putTrackParam("screen_direction", SCREEN_DIRECTION_LANDSCAPE)
            Configuration.ORIENTATION_PORTRAIT -> putTrackParam("screen_direction", SCREEN_DIRECTION_PORTRAIT)
        }
    }

    /**
     * 屏幕类型
     */
    private fun putScreenType(isLargeScreen: Boolean?) {
        // A null value leaves screen_type unset.
        when (isLargeScreen) {
            true -> putTrackParam("screen_type", LARGE_SCREEN)
            false -> putTrackParam("screen_type", NORMAL_SCREEN)
        }
    }

    /**
     * Reads PickerSession on every call, so the params follow whatever state the session holds at
     * that moment.
     */
    override fun putCommonTrackParams() {
        putPickerTrackId(PickerSession.sessionId)
        putExpId(PickerSession.extraText)
        putPickerVersion(PICKER_VERSION_TWO)

        // Each tipSource code maps to a fixed source label. Codes not listed write no source keys
        // at all, and code 22 writes only picker_source, with no package keys.
        when (PickerSession.tipSource) {
            // Unlike an unlisted code, code 0 still writes all three source keys, each with an
            // empty value.
            0 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_NONE)
                putPickerSourcePackageName("")
                putPickerSourcePackageDisplayName("")
            }
            1 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_RECOMMEND_BUTTON)
                putPickerSourcePackageName("com.miui.personalassistant")
                putPickerSourcePackageDisplayName(SOURCE_APP_NAME_PA)
            }
            // The package name comes from the session. An empty or null name skips the label
            // lookup and writes empty strings for both package keys.
            2 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_THIRD)
                val packageName = PickerSession.packageName
                val pair = if (TextUtils.isEmpty(packageName)) {
                    Pair("", "")
                } else {
                    Pair(packageName, AppPackageUtils.getAppLabel(PAApplication.instance, packageName))
                }
                putPickerSourcePackageName(pair.first)
                putPickerSourcePackageDisplayName(pair.second)
            }
            3 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_SHORT_CUT)
                val packageName = PickerSession.packageName
                val pair = if (TextUtils.isEmpty(packageName)) {
                    Pair("", "")
                } else {
                    Pair(packageName, AppPackageUtils.getAppLabel(PAApplication.instance, packageName))
                }
                putPickerSourcePackageName(pair.first)
                putPickerSourcePackageDisplayName(pair.second)
            }
            9 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_ASSISTANT)
                putPickerSourcePackageName("com.miui.personalassistant")
                putPickerSourcePackageDisplayName(SOURCE_APP_NAME_PA)
            }
            10 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_LAUNCHER)
                putPickerSourcePackageName("com.miui.home")
                putPickerSourcePackageDisplayName(SOURCE_APP_NAME_HOME)
            }
            // Codes 12 and 13 share the same source label and differ only in the package reported:
            // the launcher for 12, this app for 13.
            12 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_EDIT)
                putPickerSourcePackageName("com.miui.home")
                putPickerSourcePackageDisplayName(SOURCE_APP_NAME_HOME)
            }
            13 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_EDIT)
                putPickerSourcePackageName("com.miui.personalassistant")
                putPickerSourcePackageDisplayName(SOURCE_APP_NAME_PA)
            }
            16 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_RECOMMEND_IMAGE)
                putPickerSourcePackageName("com.miui.personalassistant")
                putPickerSourcePackageDisplayName(SOURCE_APP_NAME_PA)
            }
            19 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_PUSH)
                putPickerSourcePackageName("com.miui.personalassistant")
                putPickerSourcePackageDisplayName(SOURCE_APP_NAME_PA)
            }
            20 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_REPLACE_IN_ASSISTANT)
                val packageName = PickerSession.packageName
                val pair = if (TextUtils.isEmpty(packageName)) {
                    Pair("", "")
                } else {
                    Pair(packageName, AppPackageUtils.getAppLabel(PAApplication.instance, packageName))
                }
                putPickerSourcePackageName(pair.first)
                putPickerSourcePackageDisplayName(pair.second)
            }
            21 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_REPLACE_IN_LAUNCHER)
                val packageName = PickerSession.packageName
                val pair = if (TextUtils.isEmpty(packageName)) {
                    Pair("", "")
                } else {
                    Pair(packageName, AppPackageUtils.getAppLabel(PAApplication.instance, packageName))
                }
                putPickerSourcePackageName(pair.first)
                putPickerSourcePackageDisplayName(pair.second)
            }
            22 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_SHARE_PAGE)
            }
            23 -> {
                putPickerSource(STR_TIP_OPEN_SOURCE_FROM_ASSISTANT_EDIT_STACK)
                putPickerSourcePackageName("com.miui.personalassistant")
                putPickerSourcePackageDisplayName(SOURCE_APP_NAME_PA)
            }
            else -> {
            }
        }
        // A phone writes only model_type, a pad adds screen_direction, and a foldable also adds
        // screen_type. Any other device type writes none of these keys.
        when (PickerSession.deviceType) {
            DeviceType.FOLDABLE_DEVICE -> {
                putModelType(DeviceType.FOLDABLE_DEVICE)
                putScreenType(PickerSession.isLargeScreen)
                putScreenDirection(PickerSession.windowMode)
            }
            DeviceType.PAD -> {
                putModelType(DeviceType.PAD)
                putScreenDirection(PickerSession.windowMode)
            }
            DeviceType.PHONE -> {
                putModelType(DeviceType.PHONE)
            }
        }
    }

    /**
     * These strings are the values written into the track params, so editing one changes the
     * reported data.
     */
    companion object {
        const val STR_TIP_OPEN_SOURCE_FROM_NONE = ""
        const val SCREEN_DIRECTION_LANDSCAPE = "横屏"
        const val SCREEN_DIRECTION_PORTRAIT = "竖屏"
        const val MODEL_TYPE_PAD = "平板"
        const val MODEL_TYPE_FOLD = "折叠"
        const val MODEL_TYPE_PHONE = "手机"
        const val PICKER_VERSION_TWO = "2.0版本"
        const val STR_TIP_OPEN_SOURCE_FROM_RECOMMEND_BUTTON = "负一屏推荐卡片推荐位"
        const val STR_TIP_OPEN_SOURCE_FROM_RECOMMEND_IMAGE = "负一屏推荐卡片兜底图"
        const val STR_TIP_OPEN_SOURCE_FROM_THIRD = "应用内"
        const val STR_TIP_OPEN_SOURCE_FROM_EDIT = "编辑maml"
        const val STR_TIP_OPEN_SOURCE_FROM_ASSISTANT = "负一屏添加入口"
        const val STR_TIP_OPEN_SOURCE_FROM_ASSISTANT_EDIT_STACK =
            "负一屏shortcut编辑小部件组"
        const val STR_TIP_OPEN_SOURCE_FROM_PUSH = "人工PUSH"
        const val STR_TIP_OPEN_SOURCE_FROM_SHARE_PAGE = "分享页"
        const val STR_TIP_OPEN_SOURCE_FROM_LAUNCHER = "桌面添加入口"
        const val STR_TIP_OPEN_SOURCE_FROM_SHORT_CUT = "应用shortcut"
        const val STR_TIP_OPEN_SOURCE_FROM_REPLACE_IN_ASSISTANT = "负一屏shortcut更换"
        const val STR_TIP_OPEN_SOURCE_FROM_REPLACE_IN_LAUNCHER = "桌面shortcut更换"
        const val NORMAL_SCREEN = "外屏"
        const val LARGE_SCREEN = "内屏"

        private const val SOURCE_APP_NAME_PA = "负一屏"
        private const val SOURCE_APP_NAME_HOME = "桌面"
        private const val SOURCE_APP_NAME_THEME = "主题"
    }
}
