/*
 * A view click handler that acts like the system back key for the fragment's host activity.
 */
package app.sports.listeners;

import android.view.View;

import com.miui.personalassistant.service.sports.page.ui.fragment.SportsFavFragment;

public final class SportsFavBackListener implements View.OnClickListener {

    public final SportsFavFragment fragment;

    public SportsFavBackListener(SportsFavFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Requires the fragment to be attached, since getActivity returns null once it is
        // detached.
        fragment.getActivity().onBackPressed();
    }

}
