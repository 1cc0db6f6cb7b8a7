/*
 * Image view that sits in a cell layout as a widget item without a real widget. Its ID and type
 * are fixed, and its edit, preview and event accessors return null or empty values. Frame changes
 * go through AnimatedCellHolder so moves can animate, and each change schedules an ActionRunnable
 * of type 0 after 400 ms that snaps leftover translation back to zero. While removing is set,
 * frames apply directly with no animation or reset.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import ui.animation.log.AnimatedCellHolder;

import app.cell.CellConfig;

import com.miui.personalassistant.widget.entity.ItemInfo;

import miuix.animation.base.AnimConfig;

import widget.WidgetEvent;
import widget.WidgetItem2;

public class CellBackground extends AppCompatImageView implements AnimatedCellHolder.AnimatedCell, WidgetItem2 {

    /**
     * Stored and returned only through the WidgetItem2 accessors; this class never reads it
     * itself.
     */
    public boolean skipNextAutoLayoutAnimation;
    public boolean removing;
    /**
     * The pending delayed translation reset, or null once it has run or found the view detached.
     */
    public ActionRunnable pendingFrameTask;
    /**
     * Cached by getAnimationRect; null means it is built from the current bounds on the next
     * request.
     */
    public Rect animationRect;

    public CellBackground(Context context) {
        super(context);
    }

    @Override
    public final boolean superSetFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    public final boolean setFrame(int left, int top, int right, int bottom) {
        if (removing) {
            return super.setFrame(left, top, right, bottom);
        }
        // Cancelling the earlier reset means rapid frame changes leave only one reset, 400 ms
        // after the last change.
        if (pendingFrameTask != null) {
            removeCallbacks(pendingFrameTask);
        }
        boolean result = AnimatedCellHolder.setFrame(this, left, top, right, bottom);
        pendingFrameTask = new ActionRunnable(this, 0);
        postDelayed(pendingFrameTask, 400L);
        return result;
    }

    @Override
    public void setAnimationRect(Rect rect) {
        animationRect = rect;
    }

    @Override
    public Rect getAnimationRect() {
        // Built once from the bounds at the first call and reused afterwards, so later layout
        // changes don't update it until setAnimationRect replaces it.
        if (animationRect == null) {
            animationRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
        }
        return animationRect;
    }

    @Override
    public final boolean isEnableAutoLayoutAnimation() {
        return true;
    }

    @Override
    public AnimConfig getAnimConfig() {
        return null;
    }

    @Override
    public void setAnimConfig(AnimConfig animConfig) {
    }

    @Override
    public int getWidgetId() {
        return -1024;
    }

    @Override
    public void setWidgetId(int widgetId) {
    }

    @Override
    public ItemInfo getItemInfo() {
        Object tag = getTag();
        if (tag instanceof ItemInfo) {
            return (ItemInfo) tag;
        }
        return null;
    }

    @Override
    public WidgetEvent getWidgetEvent() {
        return null;
    }

    @Override
    public void setup(ViewGroup.LayoutParams layoutParams, ItemInfo itemInfo) {
        // Only non-positive sizes are filled in, so 0, MATCH_PARENT and WRAP_CONTENT are all
        // replaced. Example: spanX 2 gives twice CellConfig.widgetCellWidth, while the height uses
        // CellConfig.cellWidth per row.
        if (layoutParams.width <= 0) {
            layoutParams.width = itemInfo.spanX * CellConfig.widgetCellWidth;
        }
        if (layoutParams.height <= 0) {
            layoutParams.height = itemInfo.spanY * CellConfig.cellWidth;
        }
        setLayoutParams(layoutParams);
    }

    @Override
    public Intent getEditIntent() {
        return null;
    }

    @Override
    public Rect getBoundsOnScreen() {
        return new Rect();
    }

    @Override
    public void setSkipNextAutoLayoutAnimation(boolean skip) {
        skipNextAutoLayoutAnimation = skip;
    }

    @Override
    public boolean getSkipNextAutoLayoutAnimation() {
        return skipNextAutoLayoutAnimation;
    }

    @Override
    public String getEditUri() {
        return "";
    }

    @Override
    public int getWidgetType() {
        return 8;
    }

    @Override
    public Bitmap getPreview() {
        return null;
    }

    @Override
    public void setDrawingCacheStatus(boolean status) {
    }

    @Override
    public final void getLocationOnScreen(int[] location) {
        super.getLocationOnScreen(location);
        // Reports the position without translation: a view at screen x 500 with translationX 20
        // yields 480, and the float result is truncated toward zero.
        location[0] = (int) (location[0] - getTranslationX());
        location[1] = (int) (location[1] - getTranslationY());
    }

    public void setRemoving(boolean removing) {
        this.removing = removing;
    }
}
