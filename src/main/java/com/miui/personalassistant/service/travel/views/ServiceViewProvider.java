/*
 * Supplies by kind either a LayoutInflater or, for any other kind, the view model that
 * ExpressActivity.createViewModel2 builds for the target activity. The untyped target is cast to
 * match the kind.
 */
package com.miui.personalassistant.service.travel.views;

import android.util.Log;
import android.view.LayoutInflater;

import com.miui.personalassistant.service.express.activity.ExpressActivity;
import com.miui.personalassistant.utils.AppLog2;

import kotlin.jvm.functions.Function0;

/*
 * kind 0: LayoutInflater of the bottom sheet's activity, or null once the activity is gone.
 */
public final class ServiceViewProvider implements Function0 {
    private final int kind;
    private final Object target;

    public ServiceViewProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                BottomSheetController holder = (BottomSheetController) target;
                // Both checks are needed, because an activity can be finishing without yet being
                // destroyed. Either state makes this branch log an error instead of creating an
                // inflater.
                if (!holder.activity.isFinishing() && !holder.activity.isDestroyed()) {
                    return LayoutInflater.from(holder.activity);
                }
                boolean debug = AppLog2.DEBUG;
                Log.e("BottomSheetController", "init LayoutInflater failed: activity is destroyed");
                // Callers of kind 0 must handle a null result.
                return null;
            default:
                return ExpressActivity.createViewModel2((ExpressActivity) target);
        }
    }
}
