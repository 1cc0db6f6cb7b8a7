/*
 * Forwards a view click to onBackPressed of the stored context, which must be an Activity or the
 * click throws ClassCastException.
 */
package com.miui.personalassistant.service.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final Context context;

    public BackClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ((Activity) context).onBackPressed();
    }
}
