/*
 * Handles a navigation click for one of two activities, picked by mode. Mode 0 treats the activity
 * as EditMamlActivity: its edit fragment handles the back press, and the activity is finished only
 * when no fragment is set. Any other mode treats it as TravelListActivity and asks its view model
 * to reload the travel list item views. The activity must match the mode, or the cast throws.
 */
package com.miui.personalassistant.maml.edit;

import android.view.View;

import com.miui.personalassistant.service.travel.base.BaseTravelActivity;
import com.miui.personalassistant.service.travel.page.TravelListActivity;
import com.miui.personalassistant.travelservice.travellist.TravelListViewModel;

import miuix.appcompat.app.AppCompatActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int mode; // 0=EditMamlActivity, otherwise TravelListActivity
    public final AppCompatActivity activity;

    public NavigationClickListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppCompatActivity activity = this.activity;
        switch (this.mode) {
            case 0: // EditMamlActivity
                EditMamlActivity editMamlActivity = (EditMamlActivity) activity;
                FenriLiaFragment fragment = editMamlActivity.editFragment;
                // With a fragment present, the fragment's callback decides what happens. Finishing
                // is only the fallback when there is none.
                if (fragment != null) {
                    fragment.onBackPressCallback();
                } else {
                    editMamlActivity.finish();
                }
                break;

            default: // TravelListActivity
                int i = TravelListActivity.DEFAULT_VALUE2;
                BaseTravelActivity baseTravelActivity = (TravelListActivity) activity;
                TravelListViewModel travelListViewModel = (TravelListViewModel) baseTravelActivity.viewModel;
                // With no view model set, the click does nothing.
                if (travelListViewModel != null) {
                    travelListViewModel.loadTravelListItemViews(baseTravelActivity);
                    break;
                }
                break;
        }

    }
}
