/*
 * Click handler that triggers the host activity's back press for a match fragment. It skips the
 * call when the fragment has no activity.
 */
package sports.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment;

public final class SportsMatchBackClickListener implements View.OnClickListener {

    public final SportsMatchFragment fragment;

    public SportsMatchBackClickListener(SportsMatchFragment sportsMatchFragment) {
        this.fragment = sportsMatchFragment;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.fragment.getActivity();
        // getActivity returns null while the fragment is detached, so a late click then does
        // nothing instead of throwing.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
