/*
 * A view click handler that acts like the system back key for the fragment's host activity.
 */
package app.sports.listeners;

import android.view.View;

import com.miui.personalassistant.service.sports.page.ui.fragment.SportsAllFragment;

public final class SportsAllBackListener implements View.OnClickListener {

    public final SportsAllFragment fragment;

    public SportsAllBackListener(SportsAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Requires the fragment to be attached, since getActivity returns null once it is
        // detached.
        fragment.getActivity().onBackPressed();
    }

}
