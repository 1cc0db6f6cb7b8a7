/*
 * Plays the entry animation for a view just added to a CellLayout. Unless the item's addWay is
 * 1004, it then starts the layout's add animation across its children. The view jumps to alpha 0
 * and scale 0.9 and animates to full opacity and size, with listener attached to the config. Each
 * child with ItemInfo becomes a WidgetAddAnimator.AnimatedItem weighted by its cell area, with
 * startProgress set to its distance from the added view's center. The added view's item and this
 * list go to addAnimation.start.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.view.View;

import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

import widget.animation.WidgetAddAnimator;

public final class ItemAddAnimRunnable implements Runnable {
    public final CellLayout layout;
    public final View view;
    public final CellLayout.AddAnimationState listener;
    public final ItemInfo info;

    public ItemAddAnimRunnable(CellLayout layout, View view, CellLayout.AddAnimationState listener, ItemInfo info) {
        this.layout = layout;
        this.view = view;
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        CellLayout cellLayout = layout;
        View view = this.view;
        CellLayout.AddAnimationState listener = this.listener;

        int index;
        WidgetAddAnimator.AnimatedItem addItem;

        FolmeStyle state = Folme.useAt(new View[]{view}).state();
        // setTo applies the start state at once, so the view never shows at full size before
        // animating.
        FolmeStyle style = state.setTo(
                (new AnimState())
                        .add(ViewProperty.ALPHA, (double)0.0F)
                        .add(ViewProperty.SCALE_Y, (double)0.9F)
                        .add(ViewProperty.SCALE_X, (double)0.9F)
        );
        // Scale uses its own ease settings through setSpecial, while alpha uses the general ease.
        style.to(
                (new AnimState())
                        .add(ViewProperty.ALPHA, (double)1.0F)
                        .add(ViewProperty.SCALE_Y, (double)1.0F)
                        .add(ViewProperty.SCALE_X, (double)1.0F),
                new AnimConfig[]{(new AnimConfig())
                        .addListeners(listener)
                        .setEase(EaseManager.getStyle(-2, new float[]{1.0F, 0.4F}))
                        .setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, new float[]{0.75F, 0.35F}), new float[0])
                        .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, new float[]{0.75F, 0.35F}), new float[0])}
        );
        // This reads the field info; inside the loop the name info refers to each child's ItemInfo
        // instead.
        if (info.addWay != 1004) {
            WidgetAddAnimator.AnimatedItem item = new WidgetAddAnimator.AnimatedItem(view);
            ArrayList list = new ArrayList(cellLayout.getChildCount());
            for(index = 0; index < cellLayout.getChildCount(); ++index) {
                View child = cellLayout.getChildAt(index);
                ItemInfo info = CellLayout.getItemInfo(child);
                if (info != null) {
                    // The added view reuses item, so its own entry gets startProgress 0.
                    if (child == view) {
                        addItem = item;
                    } else {
                        addItem = new WidgetAddAnimator.AnimatedItem(child);
                    }

                    // Weight is the area in cells: a 2 by 2 item weighs 4.
                    addItem.weight = info.spanX * info.spanY;
                    // Example: centers 3 apart in x and 4 apart in y give startProgress 5.
                    double deltaX = Math.abs(item.centerX - addItem.centerX);
                    double deltaY = Math.abs(item.centerY - addItem.centerY);
                    // Distance from the added item decides when each item starts animating.
                    addItem.startProgress = (float) Math.sqrt(Math.pow(deltaY, 2.0D) + Math.pow(deltaX, 2.0D));

                    list.add(addItem);
                }
            }

            try{
                // Exceptions from starting the animation are printed and not rethrown, so the
                // entry animation above still plays.
                cellLayout.addAnimation.start(item, list);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
