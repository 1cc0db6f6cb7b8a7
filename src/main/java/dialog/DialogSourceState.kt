package dialog

import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource

/**
 * Where the last permission or consent dialog of the suggestion settings was opened from, kept
 * between its exposure and the click on it. A dialog opened by a feature's switch is tracked as
 * the switch's feature title followed by the SCENE_SWITCH label, so the switch handlers store the
 * title here before they ask.
 */
object DialogSourceState {
    @JvmStatic
    var openSource: OneTrackSettingPageDialogOpenSource = OneTrackSettingPageDialogOpenSource.UN_KNOW

    @JvmStatic
    var pendingFeatureTitle: String = ""
}
