/*
 * Times how long a RecyclerView item stays exposed, using a start timestamp stored as a tag on its
 * itemView. A missing or non-positive tag is stamped with the current time and reports 1.
 */
package app.exposure

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R

/**
 * 计时曝光检查器
 *
 */
open class TimedExposureChecker : ExposureChecker {
    /**
     * 曝光计时阈值（毫秒）
     */
    @JvmField
    var exposureThreshold = 1000L
    override fun checkExposure(holder: RecyclerView.ViewHolder, position: Int): Int {
        val exposureStartTime = holder.itemView.getTag(R.id.pa_item_exposure_start)
        if (exposureStartTime !is Long) {
            holder.itemView.setTag(R.id.pa_item_exposure_start, System.currentTimeMillis())
            return 1
        } else if (exposureStartTime <= 0L) {
            holder.itemView.setTag(R.id.pa_item_exposure_start, System.currentTimeMillis())
            return 1
        }
        // With a start of 10000 and a threshold of 1000, the result stays 1 at 10999 and becomes 2
        // at 11000. The tag is then cleared, so the next check starts timing again.
        val isThresholdOver = System.currentTimeMillis() - exposureStartTime >= exposureThreshold
        if (isThresholdOver) {
            holder.itemView.setTag(R.id.pa_item_exposure_start, null)
        }
        return if (isThresholdOver) 2 else 1
    }

    final override fun resetExposure(holder: RecyclerView.ViewHolder) {
        holder.itemView.setTag(R.id.pa_item_exposure_start, null)
    }
}
