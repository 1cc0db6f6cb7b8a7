/*
 * Click listener that acts like the system back key for the activity that hosts the stock settings
 * fragment.
 */
package com.miui.personalassistant.service.stock.page;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class BackClickListener implements View.OnClickListener {
    public final StockSettingFragment fragment;

    public BackClickListener(StockSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.fragment.getActivity();
        // getActivity() returns null once the fragment is detached; in that case the click does
        // nothing.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
