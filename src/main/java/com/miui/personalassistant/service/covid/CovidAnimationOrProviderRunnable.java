/*
 * Runs one of two jobs selected by type. Type 0 calls onMiuiUpdate on a CovidWidgetProvider,
 * passing the context held in data and a new Intent. Any other type treats target as a
 * SpringItemAnimator and data as a batch of its ChangeInfo records. For each record it fades the
 * old item view out while moving it toward the new position, and fades the new view in at rest. It
 * then empties the batch and removes it from the animator's changesBatches.
 */
package com.miui.personalassistant.service.covid;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import miuix.animation.utils.EaseManager;

import app.cardgroup.AnimateAddListener;
import app.cardgroup.AnimateRemoveListener;
import app.cardgroup.SpringItemAnimator;

public final class CovidAnimationOrProviderRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object data;

    public CovidAnimationOrProviderRunnable(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> {
                // A fresh Intent with no action or extras is passed on.
                Intent intent = new Intent();
                ((CovidWidgetProvider) target).onMiuiUpdate((Context) data, intent);
            }
            default -> {
                SpringItemAnimator springItemAnimator = (SpringItemAnimator) target;
                springItemAnimator.getClass();
                ArrayList list = (ArrayList) data;
                for (Object item : list) {
                    SpringItemAnimator.ChangeInfo info = (SpringItemAnimator.ChangeInfo) item;
                    RecyclerView.ViewHolder oldHolder = info.oldHolder;
                    // Either holder may be null, and then only the other side is animated.
                    View view = oldHolder == null ? null : oldHolder.itemView;
                    RecyclerView.ViewHolder newHolder = info.newHolder;
                    View view2 = newHolder != null ? newHolder.itemView : null;
                    EaseManager.SpringInterpolator interpolatorToUse = SpringItemAnimator.springInterpolator;
                    // Each animated holder is added to changingHolders just before its animation
                    // is configured and started.
                    final ArrayList<RecyclerView.ViewHolder> holders = springItemAnimator.changingHolders;
                    if (view != null) {
                        ViewPropertyAnimator animation = view.animate().setDuration(springItemAnimator.getChangeDuration());
                        holders.add(info.oldHolder);
                        animation.setInterpolator(interpolatorToUse);
                        // The old view moves by the gap between the recorded positions; for
                        // example, fromX 10 and toX 40 shift it 30 pixels right while it fades to
                        // alpha 0.
                        float translationX = (float) info.toX - info.fromX;
                        float translationY = (float) info.toY - info.fromY;
                        animation.translationX(translationX);
                        animation.translationY(translationY);
                        // AnimateRemoveListener gets the animator, the record, the animation and
                        // the view so it can handle the end of the fade-out.
                        animation.alpha(0.0f).setListener(new AnimateRemoveListener(springItemAnimator, info, animation, view)).start();
                    }
                    if (view2 != null) {
                        ViewPropertyAnimator viewAnimation2 = view2.animate();
                        holders.add(info.newHolder);
                        viewAnimation2.setInterpolator(interpolatorToUse);
                        // The new view returns to zero translation and full opacity over the same
                        // change duration, and AnimateAddListener is told when it ends.
                        viewAnimation2.translationX(0.0f).translationY(0.0f).setDuration(springItemAnimator.getChangeDuration()).alpha(1.0f).setListener(new AnimateAddListener(springItemAnimator, info, viewAnimation2, view2)).start();
                    }
                }
                // Only after every record's animations have started is the batch emptied and taken
                // out of changesBatches.
                list.clear();
                springItemAnimator.changesBatches.remove(list);
            }
        }
    }
}
