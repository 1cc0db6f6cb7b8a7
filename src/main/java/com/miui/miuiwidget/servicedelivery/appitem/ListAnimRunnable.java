/*
 * Wraps one of two deferred actions, chosen by an integer type: type 0 hands a list of app items
 * to AppGrid.applyAppItems, and any other type fades in a batch of pending RecyclerView holders
 * for a SpringItemAnimator. Target and items are stored untyped and cast in run, so callers must
 * pair the type with matching objects.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import itemanimator.AddAnimationListener;
import app.cardgroup.SpringItemAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListAnimRunnable implements Runnable {
    /**
     * 0 selects the AppGrid path; every other value selects the animator path.
     */
    public final int type;
    public final Object target;
    public final List items;

    public ListAnimRunnable(Object target, List items, int type) {
        this.type = type;
        this.target = target;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AppGrid.applyAppItems((AppGrid) this.target, this.items);
                return;
            default:
                SpringItemAnimator springItemAnimator = (SpringItemAnimator) this.target;
                // Cast to ArrayList so the batch can be iterated, cleared and then removed from
                // the animator's additionsBatches.
                ArrayList arrayList = (ArrayList) this.items;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) it.next();
                    View view = viewHolder.itemView;
                    ViewPropertyAnimator animate = view.animate();
                    // Each holder is recorded in movingHolders before its fade starts, and its
                    // AddAnimationListener gets the view, animator and holder.
                    springItemAnimator.movingHolders.add(viewHolder);
                    animate.setInterpolator(SpringItemAnimator.springInterpolator);
                    animate.alpha(1.0f).setDuration(springItemAnimator.getAddDuration()).setListener(new AddAnimationListener(view, animate, viewHolder, springItemAnimator)).start();
                }
                // Clearing happens only after every holder's animation has been started.
                arrayList.clear();
                springItemAnimator.additionsBatches.remove(arrayList);
                return;
        }
    }
}
