/*
 * Forwards a view click to the back-press handling of the context it was built with, so a button
 * acts like the system back key.
 */
package com.miui.personalassistant.service.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
    public final Context context;

    public BackPressClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ((Activity) context).onBackPressed();
    }
}
