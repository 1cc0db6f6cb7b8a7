/*
 * A close-button click handler that does the same as back, sending it to the fragment's host
 * activity.
 */
package app.sports.listeners;

import android.view.View;

import com.miui.personalassistant.service.sports.page.ui.fragment.SportsFavFragment;

public final class SportsFavCloseListener implements View.OnClickListener {

    public final SportsFavFragment fragment;

    public SportsFavCloseListener(SportsFavFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Requires the fragment to be attached, since getActivity returns null once it is
        // detached.
        fragment.getActivity().onBackPressed();
    }

}
