/*
 * Converts between widget size codes and grid spans. applySpanConfig writes both spanX/spanY and
 * configSpanX/configSpanY; on a pad, codes 1, 2, 4, 7 and 8 halve each span while configSpan keeps
 * the phone values. getSizeTypeFromSpan maps a span pair back to a code, with separate tables for
 * pad and phone, and returns -1 when nothing matches.
 */
package com.miui.personalassistant.picker.util

import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.widget.entity.ItemInfo

object WidgetSpanUtils {

    /**
     * A size code outside 1–9 leaves the item untouched.
     */
    fun applySpanConfig(item: ItemInfo, size: Int) {
        when (size) {
            // Code 1 is configured as 2×2; a pad places it as 1×1.
            1 -> {
                item.configSpanX = 2
                item.configSpanY = 2
                if (DeviceUtils2.isPad()) {
                    item.spanX = 1
                    item.spanY = 1
                } else {
                    item.spanX = 2
                    item.spanY = 2
                }
            }
            2 -> {
                item.configSpanX = 4
                item.configSpanY = 2
                if (DeviceUtils2.isPad()) {
                    item.spanX = 2
                    item.spanY = 1
                } else {
                    item.spanX = 4
                    item.spanY = 2
                }
            }
            // Codes 3, 5, 6 and 9 get the same spans on every device.
            3 -> {
                item.spanX = 4
                item.spanY = 1
                item.configSpanX = 4
                item.configSpanY = 1
            }
            4 -> {
                 item.configSpanX = 4
                 item.configSpanY = 4
                if (DeviceUtils2.isPad()) {
                    item.spanX = 2
                    item.spanY = 2
                } else {
                    item.spanX = 4
                    item.spanY = 4
                }
            }
            5 -> {
                item.spanX = 1
                item.spanY = 2
                item.configSpanX = 1
                item.configSpanY = 2
            }
            6 -> {
                item.spanX = 2
                item.spanY = 1
                item.configSpanX = 2
                item.configSpanY = 1
            }
            7 -> {
                item.configSpanX = 2
                item.configSpanY = 3
                if (DeviceUtils2.isPad()) {
                    item.spanX = 1
                    item.spanY = 2
                } else {
                    item.spanX = 2
                    item.spanY = 3
                }
            }
            8 -> {
                 item.configSpanX = 8
                 item.configSpanY = 4
                if (DeviceUtils2.isPad()) {
                    item.spanX = 4
                    item.spanY = 2
                } else {
                    item.spanX = 8
                    item.spanY = 4
                }
            }
            9 -> {
                item.spanX = 1
                item.spanY = 1
                item.configSpanX = 1
                item.configSpanY = 1
            }
        }
    }

    fun getSizeTypeFromSpan(spanX: Int, spanY: Int): Int {
        // A non-positive span on either axis is rejected with -1.
        if (spanX <= 0 || spanY <= 0) return -1

        // 4*1、1*2、2*1
        if (spanX == 4 && spanY == 1) return 3
        // These three shapes are matched before the device split, so they give the same codes on
        // pad and phone.
        if (spanX == 1 && spanY == 2) return 5
        if (spanX == 2 && spanY == 1) return 6

        // Round trip on a pad: applySpanConfig with code 4 gives 2×2, and a 2×2 span maps back to
        // code 4.
        if (DeviceUtils2.isPad()) {
            // Pad 1*1，2*1，2*2，1*2，4*2
            if (spanX == 1 && spanY == 1) return 1
            if (spanX == 2 && spanY == 1) return 2
            if (spanX == 2 && spanY == 2) return 4
            if (spanX == 1 && spanY == 2) return 7
            if (spanX == 4 && spanY == 2) return 8
        } else {
            // 2*2，4*2，4*4，2*3，8*4
            if (spanX == 2 && spanY == 2) return 1
            if (spanX == 4 && spanY == 2) return 2
            if (spanX == 4 && spanY == 4) return 4
            if (spanX == 2 && spanY == 3) return 7
            if (spanX == 8 && spanY == 4) return 8
        }

        // Any other shape, such as 3×3, gives -1.
        return -1
    }

}
