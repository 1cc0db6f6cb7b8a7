/*
 * Inflation hook that hands view creation to the base widget factory only for remote-views
 * contexts or other packages, and lets this app's own layouts use default creation. For foreign
 * layouts, it scales the inflating context's display density before each view unless the parent
 * opted out. After any view is created, its parent's scale tags are copied onto it.
 */
package com.miui.personalassistant.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.miui.miuiwidget.MIUIWidgetLayoutFactory;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.AppLogger;

public class PALayoutFactory extends MIUIWidgetLayoutFactory {

    private static final String TAG = "PALayoutFactory";

    /**
     * View tag keys shared with the base factory's auto-scale handling.
     */
    private int autoScaleTag = R.id.miui_widget_auto_scale_tag;
    private int autoScaleFactorTag = R.id.miui_widget_auto_scale_factor_tag;


    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if ("android.widget.RemoteViews$RemoteViewsContextWrapper".equals(context.getClass().getName()) || !context.getPackageName().equals("com.miui.personalassistant")) {
            return super.onCreateView(parent, name, context, attrs);
        }
        // Returning null makes LayoutInflater fall back to its default view creation.
        return null;
    }


    @Override
    public void onPostCreateView(@Nullable View parent, View view) {
        if (parent == null || view == null) {
            return;
        }
        // Copying both tags lets nested children see the same opt-out and factor as their parent.
        view.setTag(autoScaleTag, parent.getTag(autoScaleTag));
        view.setTag(autoScaleFactorTag, parent.getTag(autoScaleFactorTag));
    }

    @Override
    public void onPreCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if (context.getPackageName().equals("com.miui.personalassistant")) {
            return;
        }
        if (null == parent) {
            return;
        }
        Object autoScaleTargetValue = parent.getTag(autoScaleTag);
        // A parent tagged false opts its subtree out of scaling; a missing tag or any other value
        // still scales.
        if (null != autoScaleTargetValue && autoScaleTargetValue.equals(false)) {
            return;
        }

        Resources resources = PAApplication.sApplication.getResources();
        AppLogger.logDebug(TAG, "density : " + context.getResources().getDisplayMetrics());
        float scaleFactor = ResourcesCompat.getFloat(resources,R.dimen.pa_miui_widget_density_scale_factor);
        // The factor is recorded on the parent before the density of the inflating context's
        // display metrics is scaled in place.
        parent.setTag(autoScaleFactorTag, scaleFactor);
        DensityScaleUtil.scaleDensity(context.getResources().getDisplayMetrics(), scaleFactor);
    }
}
