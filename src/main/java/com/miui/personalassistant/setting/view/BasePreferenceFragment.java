/*
 * Base for the settings preference pages. It keeps the host activity so that getContext still
 * returns a context when the framework's context is null, and it times each resume-to-pause visit
 * and hands the duration to recordPageExposure, which subclasses override.
 */
package com.miui.personalassistant.setting.view;

import android.content.Context;

import miui.app.Activity;

import miuix.preference.PreferenceFragment;

public abstract class BasePreferenceFragment extends PreferenceFragment {

    private Activity mHostActivity;

    private long mTimeStamp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a miui.app.Activity; any other host throws
        // ClassCastException.
        mHostActivity = (Activity) context;
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context == null ? mHostActivity : context;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimeStamp = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Visible time is measured in milliseconds from the most recent onResume.
        recordPageExposure(System.currentTimeMillis() - mTimeStamp);
    }

    /**
     * Empty by default, so pages that do not override it record nothing.
     */
    void recordPageExposure(long timeInterval) {

    }
}
