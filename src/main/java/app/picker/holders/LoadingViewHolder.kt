/*
 * Binds the loading-state views and, in applyTheme, replaces the progress bar's indeterminate
 * drawable with a dark or light variant sized to progressSize, then recolours both texts. When the
 * new drawable is an AnimatedRotateDrawable, its stepping is configured. If animating is true, it
 * is also started, so a theme change does not leave a running spinner frozen.
 */
package app.picker.holders

import android.graphics.drawable.AnimatedRotateDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import com.miui.personalassistant.utils.ViewUtil
import miuix.androidbasewidget.widget.ProgressBar

@ReferenceResource
class LoadingViewHolder(rootView: View) {

    val resources = rootView.resources
    val progressBar: ProgressBar = rootView.findViewById<ProgressBar>(R.id.progress_loading)!!
    val loadingTitle: TextView = rootView.findViewById<TextView>(R.id.tv_loading)!!
    val classicText: TextView = rootView.findViewById<TextView>(R.id.loading_tv_classic)!!
    /**
     * Read when applyTheme runs, so a change affects only drawables applied afterwards.
     */
    var progressSize: Int = resources.getDimensionPixelSize(R.dimen.pa_paging_list_loading_progress_size)
    var animating = false

    fun applyTheme(isDarkMode: Boolean) {
        val progressBar = this.progressBar
        val indeterminateDrawable: Drawable? = if (isDarkMode) {
            ContextCompat.getDrawable(
                progressBar.context,
                R.drawable.miuix_appcompat_progressbar_indeterminate_dark
            )
        } else {
            ContextCompat.getDrawable(
                progressBar.context,
                R.drawable.miuix_appcompat_progressbar_indeterminate_light
            )
        }
        // Bounds become a square of progressSize pixels. If getDrawable returns null, this step is
        // skipped and the bar is given a null drawable.
        indeterminateDrawable?.setBounds(0, 0, progressSize, progressSize)
        progressBar.indeterminateDrawable = indeterminateDrawable
        if (indeterminateDrawable is AnimatedRotateDrawable) {
            // 48 steps of 25 ms each give one full turn every 1200 ms.
            indeterminateDrawable.setFramesCount(48)
            indeterminateDrawable.setFramesDuration(25)
            // Restart the new drawable if loading was already in progress
            if (animating) {
                indeterminateDrawable.start()
            }
        }
        ViewUtil.setTextColorRes(loadingTitle, R.color.pa_text_color_light_black_100_night_white_90)
        // Arguments are the left, top, right and bottom resource ids, where 0 means none, so only
        // a right-side icon is set.
        classicText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.pa_picker_ic_classic_more,0)
        ViewUtil.setTextColorRes(classicText,R.color.pa_text_color_light_black_60_night_white_50)
    }
}
