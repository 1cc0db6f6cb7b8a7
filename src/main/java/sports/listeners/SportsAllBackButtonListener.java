/*
 * Back-button click handler that forwards the click to the host activity's onBackPressed. It
 * assumes the fragment is still attached, since its activity is used without a null check.
 */
package sports.listeners;

import android.view.View;

import com.miui.personalassistant.service.sports.page.ui.fragment.SportsAllFragment;

public final class SportsAllBackButtonListener implements View.OnClickListener {

    public final SportsAllFragment fragment;

    public SportsAllBackButtonListener(SportsAllFragment sportsAllFragment) {
        this.fragment = sportsAllFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getActivity().onBackPressed();
    }
}
