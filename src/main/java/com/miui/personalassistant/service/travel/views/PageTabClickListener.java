package com.miui.personalassistant.service.travel.views;

import android.view.View;

import com.miui.personalassistant.service.travel.page.AllaDorLauncher;

/*
 * Launches the manual travel entry with type 1, if a launcher is set.
 */
public final class PageTabClickListener implements View.OnClickListener {

    private final TripWayHolder owner;

    public PageTabClickListener(TripWayHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AllaDorLauncher controller = owner.getTravelController();
        // When no controller is set the click is ignored. The launch type 1 is passed as given.
        if (controller != null) {
            controller.launchManual(1);
        }
    }
}
