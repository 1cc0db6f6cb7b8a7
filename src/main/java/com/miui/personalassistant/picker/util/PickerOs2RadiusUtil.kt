/*
 * Supplies card corner radii for the picker and passes a radius to MAML views. Each radius is read
 * from dimension resources on first use and then kept in a field, with -1 meaning not yet read.
 * The phone and old-OS flags are each computed once, lazily. setCornerRadius chooses between the
 * capsule radius and the device radius from getCornerRadius, then hands the value to a
 * CornerRadiusSetter.
 */
package com.miui.personalassistant.picker.util

import android.content.Context
import android.util.Log
import com.miui.maml.component.MamlView
import com.miui.personalassistant.R
import kotlin.jvm.JvmStatic
import ui.radius.CornerRadiusSetter

object PickerOs2RadiusUtil {

    /**
     * Evaluated once, on first access. The cast requires the supplier to return a Boolean.
     */
    private val isOldOs by lazy { ActionSupplier(0).invoke() as Boolean }

    /**
     * True when ConfigSupplier returns false.
     */
    private val isPhone by lazy { !(ConfigSupplier().invoke() as Boolean) }

    /**
     * -1 marks a radius not yet read from resources. Each of the three caches is filled on first
     * use and nothing here resets it.
     */
    private var cornerRadius = -1f
    private var cornerRadiusFold = -1f
    private var cornerRadiusCapsule = -1f

    /** The fold radius of a 4x4 MAML card, read from resources by the first editor that shows one. */
    var maml4x4CornerRadiusFold = -1f

    /**
     * 折叠屏上 6 类尺寸或 2x1 尺寸命中；手机上还需形状为 capsule_rect
     * */
    fun isSpecialWidgetSize(
        size: Int? = null, spanX2Y1: String? = null, shape: String? = null,
        isPhone: Boolean
    ): Boolean {
        // Example: size 6 with spanX2Y1 null matches, and so does any size with "2x1". On a phone
        // either case also needs shape capsule_rect, so size 6 with shape null gives true on a
        // fold but false on a phone. The isPhone parameter shadows the object's own property.
        val isBubbleMatch = (size == 6) || (spanX2Y1 == "2x1")
        val isSupportFold = !isPhone && isBubbleMatch
        val isSupportPhone = isPhone && isBubbleMatch && shape == "capsule_rect"
        return isSupportFold || isSupportPhone
    }

    @JvmStatic
    fun sendMamlRadius(mamlView: MamlView?, radiusPx: Float) {
        if (mamlView == null) return
        Log.i(TAG, "sendMamlRadius: radiusPx = $radiusPx")
        mamlView.putVariableNumber(
            "widget_radius",
            radiusPx.toDouble()
        )
        // The number is stored before the change command is sent, so whatever handles the command
        // can read the new radius.
        mamlView.sendCommand("widget_radius_changed")
    }

    /**
     * 按是否胶囊组件、系统版本及设备类型设置卡片圆角
     * */
    fun setCornerRadius(context: Context?, cornerRadiusSetter: CornerRadiusSetter?, isCapsuleWidget: Boolean) {
        context ?: return
        cornerRadiusSetter ?: return
        // The capsule radius applies only when both conditions hold. A capsule widget that is not
        // on the old OS gets the device radius instead.
        val useCapsuleRadius = isCapsuleWidget && isOldOs
        Log.i(
            TAG,
            StringBuilder()
                .append("setCornerRadius: ")
                .append("isCapsuleWidget = $isCapsuleWidget")
                .append(", isOldOS = $isOldOs")
                .append(", isPhone = $isPhone")
                .toString()
        )
        if (useCapsuleRadius) {
            if (cornerRadiusCapsule == -1f) {
                cornerRadiusCapsule = context.resources.getDimension(R.dimen.pa_picker_card_corner_radius_capsule)
            }
            cornerRadiusSetter.setCornerRadius(cornerRadiusCapsule)
        } else {
            cornerRadiusSetter.setCornerRadius(getCornerRadius(context))
        }
    }

    /**
     * The card corner radius of this device: the phone radius, or the fold radius on a fold.
     */
    @JvmStatic
    fun getCornerRadius(context: Context): Float =
        if (isPhone) {
            if (cornerRadius == -1f) {
                cornerRadius = context.resources.getDimension(R.dimen.pa_widget_os2_corner_radius)
            }
            cornerRadius
        } else {
            if (cornerRadiusFold == -1f) {
                cornerRadiusFold = context.resources.getDimension(R.dimen.pa_widget_os2_corner_radius_fold)
            }
            cornerRadiusFold
        }

    private const val TAG = "PickerOs2RadiusUtil"

}
