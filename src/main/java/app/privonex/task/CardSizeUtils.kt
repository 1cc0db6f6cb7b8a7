/*
 * Computes how far a card's content must shrink to fit the space allowed for it. Each known span
 * shape has a reference size in a table. That size is scaled by the screen's shorter side relative
 * to 1080 pixels and compared with the allowed width and height. The smaller ratio, capped at 1,
 * is returned. Unknown shapes or a non-positive scaled size return the caller's fallback, and a
 * ratio within 0.01 of 1 returns 0.
 */
package app.privonex.task

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.miui.personalassistant.PAApplication
import kotlin.math.abs

object CardSizeUtils {

    /**
     * Reference width and height for each span shape, keyed as horizontal x vertical spans. A
     * shape missing from this table makes getScaleFactor return its fallback.
     */
    @JvmField
    val CARD_SIZE_MAP: Map<String, IntArray> = mapOf(
        "1x1" to intArrayOf(186, 186),
        "1x2" to intArrayOf(186, 440),
        "2x1" to intArrayOf(440, 160),
        "2x2" to intArrayOf(440, 440),
        "2x3" to intArrayOf(440, 720) ,
        "4x1" to intArrayOf(948, 186) ,
        "4x2" to intArrayOf(948, 440) ,
        "4x3" to intArrayOf(948, 720) ,
        "4x4" to intArrayOf(948, 1000) ,
    )

    /**
     * 获取缩放比例，接近 1 时返回 0
     * @param cardHSizeBySpan  卡片横向格数
     * @param cardVSizeBySpan  卡片纵向格数
     * @param maxCardHSizeBySpan 卡片最大的横向尺寸
     * @param maxCardVSizeBySpan 卡片最大的纵向尺寸
     * @param oldScanRateToVisual 未匹配到卡片尺寸时返回的默认比例
     */
    @JvmStatic
    @JvmOverloads
    fun getScaleFactor(
        cardHSizeBySpan: Int,
        cardVSizeBySpan: Int,
        maxCardHSizeBySpan: Int,
        maxCardVSizeBySpan: Int,
        oldScanRateToVisual: Float
    ): Float {
        val key = "${cardHSizeBySpan}x${cardVSizeBySpan}"
        val sizeDp = CARD_SIZE_MAP[key] ?: return oldScanRateToVisual

        // Reads the real physical display size through the application instance, so the result
        // depends on the whole screen and not on any particular window.
        val context = PAApplication.sInstance
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)

        // 以 1080 为基准换算屏幕比例
        val scaleSize = minOf(point.x, point.y) / 1080f

        // Example: on a 1080x2400 screen the factor is 1.0, so a 2x2 card maps to 440x440; on a
        // 1440-wide screen it becomes about 586.7x586.7.
        val controlCanvasSize = sizeDp[0] * scaleSize to sizeDp[1] * scaleSize
        if (controlCanvasSize.first <= 0 || controlCanvasSize.second <= 0f) {
            return oldScanRateToVisual
        }

        // The tighter axis decides. With a 440x440 canvas and limits 400 and 500, min(0.909,
        // 1.136) gives 0.909. Limits larger than the canvas on both axes give values above 1,
        // which are clamped to 1.
        val scaleF = minOf(maxCardHSizeBySpan / controlCanvasSize.first, maxCardVSizeBySpan / controlCanvasSize.second).coerceIn(0f, 1f)

        // Limits of 440 and 440 on a 1080-wide screen give exactly 1 and so return 0. A factor of
        // 0.995 also returns 0, while 0.98 is returned as is.
        if (abs(scaleF - 1f) < 0.01f) {
            return 0f
        }
        return scaleF
    }
}
