/*
 * Runs the appear animation for a dropped view, taking it from transparent at 90% scale to opaque
 * at full size, with the reset listener attached to that animation. Unless the item's addWay is
 * 1004, it then builds an entry for each child that has item info, holding its cell area and its
 * distance from the dropped view. It passes that list and the dropped view's entry to the layout's
 * add animator.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.View;

import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;

import app.widget.anim.WidgetAddAnimator;
import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public final class AnimateDropTask implements Runnable {
    public final CellLayout layout;

    public final CellLayout.ResetViewStateListener listener;

    public final ItemInfo info;

    public final View view;

    public AnimateDropTask(CellLayout layout, View view, CellLayout.ResetViewStateListener listener, ItemInfo info) {
        this.layout = layout;
        this.view = view;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        CellLayout layout = this.layout;
        View view = this.view;
        // setTo applies the start values at once, and to then animates toward the end values.
        FolmeStyle style = Folme.useAt(new View[]{view}).state();
        AnimState fromState = new AnimState()
                .add(ViewProperty.ALPHA, 0.0)
                .add(ViewProperty.SCALE_Y, (double) 0.9F)
                .add(ViewProperty.SCALE_X, (double) 0.9F);
        FolmeStyle fromStyle = style.setTo(fromState);
        AnimState toState = new AnimState()
                .add(ViewProperty.ALPHA, 1.0)
                .add(ViewProperty.SCALE_Y, 1.0)
                .add(ViewProperty.SCALE_X, 1.0);
        // The general ease drives alpha, and setSpecial gives scale X and Y their own ease.
        AnimConfig config = new AnimConfig().addListeners(listener)
                .setEase(EaseManager.getStyle(-2, new float[]{1.0F, 0.4F}))
                .setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, new float[]{0.75F, 0.35F}), new float[0])
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, new float[]{0.75F, 0.35F}), new float[0]);
        fromStyle.to(toState, new AnimConfig[]{config});
        if (this.info.addWay != 1004) {
            // Collect every item with its area and distance from the dropped view
            WidgetAddAnimator.AnimItem center = new WidgetAddAnimator.AnimItem(view);
            ArrayList list = new ArrayList<>(layout.getChildCount());
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                ItemInfo childInfo = CellLayout.getItemInfo(child);
                // Children without item info are left out of the list.
                if (childInfo != null) {
                    WidgetAddAnimator.AnimItem item;
                    // The dropped view reuses the center entry, so its own distance is zero.
                    if (child == view) {
                        item = center;
                    } else {
                        item = new WidgetAddAnimator.AnimItem(child);
                    }
                    // Area is counted in cells: a 2x2 widget gives 4.
                    item.area = childInfo.spanX * childInfo.spanY;
                    double dx = Math.abs(center.centerX - item.centerX);
                    double dy = Math.abs(center.centerY - item.centerY);
                    double dxSquared = Math.pow(dx, 2.0);
                    // This is the distance between the two centers: dx 3 and dy 4 give 5.
                    item.distance = (float) Math.sqrt(Math.pow(dy, 2.0) + dxSquared);
                    list.add(item);
                }
            }
            // An exception from the add animator is printed and swallowed, so the appear animation
            // started above is not affected.
            try {
                layout.addAnimator.animate(center, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
