/*
 * Click listener that passes the constructor's view id, boxed as an Integer, to a function and
 * drops clicks too close to the last accepted one.
 */
package com.miui.personalassistant.travelservice.util;

import android.os.SystemClock;
import android.view.View;

import functions.ValueFunction;

public final class DebouncedClickListener implements android.view.View.OnClickListener
{
    public final ValueFunction listener;
    public final View view;

    // Ignores clicks within one second of the last accepted click.
    @Override
    public final void onClick(View view1)
    {
        long l = SystemClock.uptimeMillis();
        // If the last accepted click was at 5000 ms, a click at 5999 is dropped and one at 6000 is
        // accepted. The time is static in ViewClickHelper, so every listener shares this window.
        if(l - ViewClickHelper.lastClickTime >= 1000L)
        {
            ViewClickHelper.lastClickTime = SystemClock.uptimeMillis();
            Integer id = Integer.valueOf(view.getId());
            listener.invoke(id);
        }
    }

    public DebouncedClickListener(View view1, ValueFunction valuefunction)
    {
        listener = valuefunction;
        view = view1;
    }
}
