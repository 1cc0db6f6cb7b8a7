/*
 * Small variant of the express widget provider: it supplies the 2x2 layout, style number 1
 * (WidgetStyle.SMALL) and a single text line.
 */
package com.miui.personalassistant.service.express.widget

import com.miui.personalassistant.R

class SmallExpressWidgetProvider : ExpressWidgetProvider() {
    override fun widgetLayoutRes() = R.layout.pa_app_widget_express_22

    override fun widgetStyle() = 1

    /**
     * Chooses a background colour from the code. For example, 101–104 give blue, 105–107 green and
     * 108 orange, while anything else, such as 100 or 109, falls back to grey.
     */
    override fun getBackgroundResId(bus: Int): Int {
        return when(bus) {
            101, 102, 103, 104 -> {
                R.drawable.pa_express_widget_22_blue_bg
            }
            105, 106, 107 -> {
                R.drawable.pa_express_widget_22_green_bg
            }
            108 -> {
                R.drawable.pa_express_widget_22_orange_bg
            }
            else -> {
                R.drawable.pa_express_widget_22_grey_bg
            }
        }
    }

    override fun getMaxLine(): Int {
        return 1
    }
}
