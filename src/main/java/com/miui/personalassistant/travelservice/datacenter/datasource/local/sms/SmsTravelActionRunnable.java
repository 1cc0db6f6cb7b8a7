/*
 * Packs three unrelated jobs behind one Runnable, so a caller can post any of them with a type
 * code and two arguments. The jobs are saving an SMS travel after deriving its arrival data,
 * starting a batch of RecyclerView change animations, and sending a broadcast. run checks nothing
 * before its casts, so the argument order given at construction decides whether the job works. The
 * instance holds no state beyond its three final fields.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo;
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

import app.cardgroup.AnimateAddListener;
import app.cardgroup.AnimateRemoveListener;
import app.cardgroup.SpringItemAnimator;

import java.util.ArrayList;
import java.util.Iterator;

import miuix.animation.utils.EaseManager;

/**
 * Runs one of three actions chosen by type, and first and second must match it. Type 0 takes a
 * SmsTravelInfo and a SmsTravelDataManager. Type 1 takes a SpringItemAnimator and a list of its
 * ChangeInfo. Any other value takes a Context and an Intent. A mismatch fails with
 * ClassCastException.
 */
public final class SmsTravelActionRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public SmsTravelActionRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Store the arrival schedule as JSON, take the destination from it and save the travel.
                SmsTravelInfo smsTravelInfo = (SmsTravelInfo) this.first;
                // A null schedule leaves the JSON field null; otherwise Gson serializes the whole
                // schedule object.
                smsTravelInfo.setArriveTrainScheduleJson(smsTravelInfo.getArriveTrainSchedule() == null ? null
                        : TravelCenter.gson.toJson(smsTravelInfo.getArriveTrainSchedule()));
                LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule arriveTrainSchedule2 = smsTravelInfo.getArriveTrainSchedule();
                // destName is overwritten from the schedule's name on every save, so a travel with
                // no arrival schedule loses any destination name it had before.
                smsTravelInfo.setDestName(arriveTrainSchedule2 == null ? null : arriveTrainSchedule2.getName());
                ((SmsTravelDataManager) this.second).getDao().update(smsTravelInfo);
                return;
            case 1:
                // Run the pending change animations: fade out the old views and fade in the new ones.
                SpringItemAnimator cardItemAnimator = (SpringItemAnimator) this.first;
                ArrayList<SpringItemAnimator.ChangeInfo> arrayList = (ArrayList) this.second;
                Iterator<SpringItemAnimator.ChangeInfo> it = arrayList.iterator();
                while (it.hasNext()) {
                    SpringItemAnimator.ChangeInfo next = it.next();
                    // Either holder may be null; a change with only one holder animates only that
                    // side.
                    RecyclerView.ViewHolder oldHolder = next.oldHolder;
                    View view = oldHolder == null ? null : oldHolder.itemView;
                    RecyclerView.ViewHolder newHolder = next.newHolder;
                    View view2 = newHolder != null ? newHolder.itemView : null;
                    EaseManager.SpringInterpolator springInterpolator = SpringItemAnimator.springInterpolator;
                    // changingHolders gets every holder animated here, old and new alike, before
                    // its animation starts.
                    ArrayList<RecyclerView.ViewHolder> arrayList2 = cardItemAnimator.changingHolders;
                    if (view != null) {
                        final ViewPropertyAnimator animate = view.animate().setDuration(cardItemAnimator.getChangeDuration());
                        arrayList2.add(next.oldHolder);
                        animate.setInterpolator(springInterpolator);
                        // The old view moves by the full distance of the change while it fades to
                        // alpha 0; for example fromX 10 and toX 40 give translationX 30.
                        animate.translationX(((float) next.toX) - next.fromX);
                        animate.translationY(((float) next.toY) - next.fromY);
                        animate.alpha(0.0f).setListener(new AnimateRemoveListener(cardItemAnimator, next, animate, view)).start();
                    }
                    if (view2 != null) {
                        final ViewPropertyAnimator animate2 = view2.animate();
                        arrayList2.add(next.newHolder);
                        animate2.setInterpolator(springInterpolator);
                        // The new view is driven back to translation 0 and alpha 1 with the same
                        // change duration as the old view; its duration is set after the
                        // translation calls, which still applies because start comes last.
                        animate2.translationX(0.0f).translationY(0.0f).setDuration(cardItemAnimator.getChangeDuration()).alpha(1.0f).setListener(new AnimateAddListener(cardItemAnimator, next, animate2, view2)).start();
                    }
                }
                // The batch is emptied only after the loop, since changing an ArrayList while its
                // iterator is still in use would throw ConcurrentModificationException.
                arrayList.clear();
                cardItemAnimator.changesBatches.remove(arrayList);
                return;
            default:
                Context context = (Context) this.first;
                Intent intent = (Intent) this.second;
                // The broadcast goes out through the given Context; no receiver, permission or
                // package is added here beyond what the Intent already carries.
                context.sendBroadcast(intent);
                return;
        }
    }
}
