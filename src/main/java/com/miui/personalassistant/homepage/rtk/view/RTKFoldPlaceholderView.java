/*
 * A variant of RTKPlaceholderView that reads its icon size, icon radius and corner radius from the
 * fold dimension resources, and turns the preview, bounds and edit hooks into no-ops or empty
 * values.
 */
package com.miui.personalassistant.homepage.rtk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

public class RTKFoldPlaceholderView extends RTKPlaceholderView {
    public RTKFoldPlaceholderView(Context context) {
        super(context);
    }

    public RTKFoldPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTKFoldPlaceholderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setDrawingCacheStatus(boolean b) {

    }

    /**
     * Returns no preview bitmap and, below, an empty screen rect, so a caller gets nothing to draw
     * and zero-size bounds.
     */
    @Override
    public Bitmap getPreview() {
        return null;
    }

    @Override
    public boolean getSkipNextAutoLayoutAnimation() {
        return false;
    }

    @Override
    public Rect getBoundsOnScreen() {
        return new Rect();
    }

    @Override
    public Intent getEditIntent() {
        return null;
    }

    /**
     * Returns an empty string rather than null, unlike getEditIntent.
     */
    @Override
    public String getEditUri() {
        return "";
    }

    @Override
    public int getPlaceholderIconSize() {
        return getResources().getDimensionPixelSize(R.dimen.pa_rtk_fold_placeholder_icon_width_height);
    }

    @Override
    public int getPlaceholderIconRadius() {
        return getResources().getDimensionPixelSize(R.dimen.pa_rtk_placeholder_fold_icon_radius);
    }

    @Override
    public float getClipRoundCornerRadius() {
        // getDimensionPixelOffset truncates toward zero, while the two size getters above use
        // getDimensionPixelSize, which rounds.
        return getResources().getDimensionPixelOffset(R.dimen.pa_rtk_placeholder_fold_radius);
    }
}
