/*
 * Shows a loading image that fills the view until setPlaceHolder supplies a snapshot bitmap, which
 * then replaces it for good. startLoading only raises a flag that isLoading reports.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.appwidget.IServiceDeliveryWidgetView;

public class ServiceDeliveryWidgetHolderView extends FrameLayout implements IServiceDeliveryWidgetView {

    private String TAG = "ServiceDeliveryWidgetHolderView";
    private ImageView mDefaultPlaceholder;
    private ImageView mSnapshotView;
    /**
     * Set by startLoading and never cleared in this class.
     */
    private boolean startLoading = false;

    public ServiceDeliveryWidgetHolderView(@NonNull Context context) {
        super(context);
        setupDefaultPlaceholder(context);
    }

    private void setupDefaultPlaceholder(Context context) {
        mDefaultPlaceholder = new ImageView(context);
        mDefaultPlaceholder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        mDefaultPlaceholder.setScaleType(ImageView.ScaleType.FIT_XY);
        mDefaultPlaceholder.setImageResource(R.drawable.pa_widget_loading_2x2);
        this.addView(mDefaultPlaceholder);
    }

    public boolean isLoading() {
        return startLoading;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDefaultPlaceholder != null) {
            // Reloads the drawable so resources that depend on the configuration are picked up
            // again; skipped once a snapshot has replaced the placeholder.
            mDefaultPlaceholder.setImageResource(R.drawable.pa_widget_loading_2x2);
        }
    }

    public void setPlaceHolder(Bitmap snapshot) {
        // A null bitmap is logged and ignored, keeping whatever is currently shown.
        if (snapshot == null) {
            Log.w(TAG, "drawable == null");
            return;
        }
        // The default image is removed on the first snapshot and never restored, which also stops
        // onConfigurationChanged from reloading it.
        if (mDefaultPlaceholder != null) {
            this.removeView(mDefaultPlaceholder);
            mDefaultPlaceholder = null;
        }

        // The snapshot view is created once and reused, so later snapshots only swap the bitmap.
        if (mSnapshotView == null) {
            mSnapshotView = new ImageView(getContext());
            mSnapshotView.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.addView(mSnapshotView);
        }
        mSnapshotView.setImageBitmap(snapshot);
    }

    public void startLoading() {
        startLoading = true;
    }
}
