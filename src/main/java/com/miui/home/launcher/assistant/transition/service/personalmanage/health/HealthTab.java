/*
 * Defines what a view needs in order to be the health card's content. It supplies tracking ids and
 * takes data through refresh and queryItemData. It also handles clicks and receives the onStart
 * and onStop lifecycle calls.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health;

import android.view.View;

import java.util.HashMap;

public interface HealthTab<T> extends View.OnClickListener {

    long getCardId();

    String getCardName();

    /**
     * the view to show viewData
     */
    void refresh(T viewData);

    /**
     * query the view data.
     */
    T queryItemData();

    void update();

    String getItemSequence();

    String getItemSequenceP();

    default HashMap<String, String> getCustomRecordParams() {
        return new HashMap<>();
    }

    public void onStart();

    public void onStop();

}
