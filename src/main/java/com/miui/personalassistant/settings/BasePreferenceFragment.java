/*
 * Keeps the activity this fragment was attached to and returns it from getContext when the
 * framework context is null, so subclasses can still reach a Context after detach.
 */
package com.miui.personalassistant.settings;

import android.app.Activity;
import android.content.Context;

import miuix.preference.PreferenceFragment;

public abstract class BasePreferenceFragment extends PreferenceFragment {
    public Activity activity;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other Context would throw
        // ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    public final Context getContext() {
        Context context = super.getContext();
        if (context == null) {
            return this.activity;
        }
        return context;
    }

    @Override
    public final void onPause() {
        super.onPause();
        System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.currentTimeMillis();
    }
}
