/*
 * Creates a blank spacer view, full width and as tall as the list's bottom-margin dimension, which
 * accessibility, focus and clicks all skip.
 */
package com.miui.personalassistant.service.travel.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.personalassistant.R;

public final class LastMarginViewProvider implements kotlin.jvm.functions.Function0 {
    public final Context context;

    public LastMarginViewProvider(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        View view = new View(this.context);
        // -1 is MATCH_PARENT, so the spacer spans its parent's width.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, view.getResources().getDimensionPixelSize(R.dimen.pa_travel_list_last_margin_bottom)));
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, and setFocusable(0) below is NOT_FOCUSABLE.
        view.setImportantForAccessibility(2);
        view.setFocusable(0);
        view.setClickable(false);
        return view;
    }
}
