/*
 * Runnable that passes the toast view, if TravelToastHelper's static field currently holds one, to
 * animateOutAndRemove. Otherwise it does nothing.
 */
package com.miui.personalassistant.travelservice.util;

import android.view.View;

public final class StaticViewCleanupTask implements Runnable
{
    @Override
    public final void run()
    {
        View view = TravelToastHelper.toastView;
        if(view != null)
        {
            TravelToastHelper.animateOutAndRemove(view);
        }
    }

    public StaticViewCleanupTask()
    {
    }
}
