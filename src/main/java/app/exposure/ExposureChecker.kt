package app.exposure

import androidx.recyclerview.widget.RecyclerView

/**
 * 用于检查recyclerView item的曝光条件
 */
interface ExposureChecker {
    /**
     * do items enter the exposure state
     *
     * @return 2 means exposure end, otherwise 1
     */
    public fun checkExposure(holder: RecyclerView.ViewHolder, position: Int): Int
    /**
     * Clears any timing in progress, so the next check starts a new exposure.
     */
    public fun resetExposure(holder: RecyclerView.ViewHolder)
}
