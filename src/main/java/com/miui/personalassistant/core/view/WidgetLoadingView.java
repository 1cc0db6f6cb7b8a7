/*
 * Shows a loading image in a widget slot and answers the WidgetItem2 contract with fixed values.
 * Its only real behavior is in onAdd, which reads the ItemInfo stored as the view's tag through
 * getItemInfo and picks a loading drawable matching its spans. Most other callbacks are empty, and
 * the getters return constants: type 10, id 0, an empty Rect, and null intent, preview, event and
 * options. The ItemInfo tag must be set before onAdd, or onAdd logs an error and sets no image.
 */
package com.miui.personalassistant.core.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import widget.WidgetItem2;
import widget.WidgetEvent;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.widget.entity.ItemInfo;

public class WidgetLoadingView extends AppCompatImageView implements WidgetItem2 {
    private static final String TAG = "WidgetLoadingView";

    public WidgetLoadingView(@NonNull Context context) {
        super(context);
    }

    /**
     * The fixed value 10 is the only type this view reports, whatever the tagged ItemInfo holds.
     */
    @Override
    public int getWidgetType() {
        return 10;
    }

    @Override
    public String getEditUri() {
        return "";
    }

    @Override
    public int getWidgetId() {
        // Always 0; setWidgetId below stores nothing, so this never changes.
        return 0;
    }

    @Override
    public Intent getEditIntent() {
        return null;
    }

    @Override
    public void setWidgetId(int appWidgetid) {

    }

    @Override
    public Rect getBoundsOnScreen() {
        // A new empty Rect on every call, so callers get no screen position from this view.
        return new Rect();
    }

    @Override
    public void setup(ViewGroup.LayoutParams cellLP, ItemInfo itemInfo) {

    }

    @Override
    public boolean touchIn(Rect coords) {

        // Reports no hit for any rectangle.
        return false;
    }

    @Override
    public void onAdd() {
        ItemInfo itemInfo = getItemInfo();
        // Without an ItemInfo tag there are no spans to choose from, so the image is left
        // unchanged.
        if (itemInfo == null) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e(TAG, "onAdd itemInfo == null");
            return;
        }
        AppLogger.logDebug(TAG, "onAdd : " + itemInfo);
        int spanX = itemInfo.spanX;
        int spanY = itemInfo.spanY;
        int resId;
        // Only 2x2, 4x2 and 4x4 get size-specific drawables; 2x1, 4x1 and every other pair, such
        // as 3x3, fall back to pa_bg_widget_loading. For spanX 4 and spanY 2 the second test
        // matches, so pa_widget_loading_4x2 is set.
        if (spanX == 2 && spanY == 2) {
            resId = R.drawable.pa_widget_loading_2x2;
        } else if (spanX == 4 && spanY == 2) {
            resId = R.drawable.pa_widget_loading_4x2;
        } else if (spanX == 4 && spanY == 4) {
            resId = R.drawable.pa_widget_loading_4x4;
        } else if ((spanX == 2 && spanY == 1)
            || (spanX == 4 && spanY == 1)) {
            resId = R.drawable.pa_bg_widget_loading;
        } else {
            resId = R.drawable.pa_bg_widget_loading;
        }
        setImageResource(resId);
    }

    @Override
    public void onDelete() {

    }


    @Override
    public void onInvisible() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void enterPreStack() {

    }

    @Override
    public void exitPreStack() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEnter(boolean animate) {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onExposure(Rect rect) {


    }

    @Override
    public void onCardSizeChanged(int newSize, int size) {

    }

    @Override
    public void onScreenSizeChanged(int size) {

    }

    public void onScreenOrientationChanged(int orientation) {

    }

    @Override
    public WidgetEvent getWidgetEvent() {
        return null;
    }


    @Override
    public boolean isPlaceHolder() {
        return false;
    }

    @Override
    public Bitmap getPreview() {
        return null;

    }

    @Override
    public void setDrawingCacheStatus(boolean status) {

    }

    @Override
    public ItemInfo getItemInfo() {
        // The ItemInfo is carried in the view tag rather than a field; any other tag type, or no
        // tag, yields null.
        Object tag = getTag();
        if (tag instanceof ItemInfo) {
            return (ItemInfo) tag;
        }
        return null;
    }

    @Override
    public boolean isVisible() {
        // Returns false regardless of the view's real visibility.
        return false;
    }

    @Override
    public void onVisible() {

    }

    @Override
    public boolean clipRoundCorner() {
        return true;
    }

    @Override
    public void onWidgetClick() {

    }

    @Override
    public Bundle getTouchViewOptions(Rect inScreen) {
        return null;
    }

    @Override
    public boolean getHostGlobalVisibleRect(Rect outRect) {
        return false;
    }

    @Override
    public void startDrawSnapShot() {

    }

    @Override
    public void endDrawSnapShot() {

    }

    @Override
    public boolean isCellCard() {
        return false;
    }

    @Override
    public void makeForceInvalidate() {

    }

    @Override
    public void requestFirstMiuiUpdate() {

    }

    public boolean getSkipNextAutoLayoutAnimation() {
        return false;
    }

    @Override
    public void setSkipNextAutoLayoutAnimation(boolean skipNextAutoLayoutAnimation) {

    }

    public boolean isLoadingHolder() {
        return false;
    }

    @Override
    public boolean performLongClick(boolean triggerByTouch) {
        // Long clicks are reported as not handled, and since the superclass method is not called,
        // no long-click listener set on this view runs.
        return false;
    }

    @Override
    public boolean onPushRefreshed(String payload) {
        // Push payloads are never handled, and false reports that to the caller.
        return false;
    }
}
