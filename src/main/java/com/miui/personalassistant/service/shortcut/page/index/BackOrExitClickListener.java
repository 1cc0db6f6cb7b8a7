/*
 * Handles two click actions chosen by type. Type 0 treats the target as a ShortcutSettingFragment
 * and triggers back navigation on its activity. Any other type treats it as a
 * TravelPopupListWindow and starts its exit animations. A target of the wrong class for its type
 * throws ClassCastException.
 */
package com.miui.personalassistant.service.shortcut.page.index;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.travel.view.TravelPopupListWindow;

public final class BackOrExitClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public BackOrExitClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    ComponentActivity activity = ((ShortcutSettingFragment) this.target).getActivity();
                    // A fragment that is not attached to an activity gets null here, so the click
                    // is ignored.
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    return;
                }
            default:
                {
                    TravelPopupListWindow window = (TravelPopupListWindow) this.target;
                    View contentView = window.getContentView();
                    // The child exit animation runs only when a content view is set; the window's
                    // own exit animation below starts in either case.
                    if (contentView != null) {
                        contentView.startAnimation(AnimationUtils.loadAnimation(window.getContext(),
                                R.anim.pa_anim_travel_popup_window_child_exit));
                    }
                    window.startAnimation(AnimationUtils.loadAnimation(window.getContext(),
                            R.anim.pa_anim_travel_popup_window_exit));
                    return;
                }
        }
    }
}
