package listener

import android.view.View
import android.view.animation.AnimationUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.view.TravelPopupListWindow

/**
 * Click on the dimmed area of a travel station popup. Action 0 closes the popup: the window and its
 * content play their exit animations and the window removes itself when its own animation ends.
 */
class TravelPopupClickListener(private val window: TravelPopupListWindow, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (action != 0 || window.parent == null) return
        window.startAnimation(AnimationUtils.loadAnimation(window.context, R.anim.pa_anim_travel_popup_window_exit))
        window.contentView?.startAnimation(
            AnimationUtils.loadAnimation(window.context, R.anim.pa_anim_travel_popup_window_child_exit)
        )
    }
}
